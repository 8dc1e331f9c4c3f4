/*
 * Finds the atoms of leaving groups and copies attachment points onto a superatom S-group. Leaving
 * groups are matched by group nature, first among the molecule's referenced groups and then
 * recursively in every group of its group map. Attachment points are resolved through the
 * per-document atom and bond stores of the converter factory, so those atoms and bonds must be
 * converted and stored before updateAttachmentPoints runs.
 */
package com.beldetia.noam.connector.converters;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.sgroup.SuperatomSgroup;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AttachmentPoint;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.GroupNature;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.SubstructureGroup;

import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class StructureConverter {

    private final Predicate<SubstructureGroup> excludeGroup;
    protected final ChemicalDocument noamDocument;
    protected final ConverterFactory converterFactory;

    StructureConverter(ChemicalDocument noamDocument, ConverterFactory converterFactory) {
        this.noamDocument = noamDocument;
        this.converterFactory = converterFactory;
        // Only LEAVING_GROUP matches. includeGroup negates it, so every group is either excluded
        // or included.
        this.excludeGroup = group -> GroupNature.LEAVING_GROUP.equals(group.getGroupNature());
    }

    Set<Atom> getExcludedAtoms(Molecule noamMolecule) {
        return getExcludedAtomStream(noamMolecule).collect(Collectors.toSet());
    }
    
    private Stream<Atom> getExcludedAtomStream(Molecule noamMolecule) {
        // Collecting into a Set in getExcludedAtoms drops atoms that are reached through more than
        // one group.
        return Stream.concat(
            getDirectExcludedAtomStream(noamMolecule),
            noamMolecule.getGroups().values().stream().flatMap(this::getExcludedAtomStream)
        );
    }
    
    private Stream<Atom> getDirectExcludedAtomStream(Molecule noamMolecule) {
        return noamMolecule.getAvailableGroupReferences().stream()
            .map(noamMolecule.getGroups()::get)
            .filter(SubstructureGroup.class::isInstance).map(SubstructureGroup.class::cast)
            .filter(excludeGroup)
            .flatMap(group->group.getAtoms().stream());
    }

    boolean includeGroup(SubstructureGroup group) {
        return !excludeGroup.test(group);
    }

    void updateAttachmentPoints(SuperatomSgroup sgroup, Map<Integer, AttachmentPoint> attachmentPoints) {
        final Map<Atom, MolAtom> atomStore = converterFactory.getAtomStore(noamDocument);
        final Map<Bond, MolBond> bondStore = converterFactory.getBondStore(noamDocument);
        
        for(Map.Entry<Integer,AttachmentPoint> entry : attachmentPoints.entrySet()) {
            final int order = entry.getKey();
            final Atom noamAtom = entry.getValue().getAtom();
            // An absent crossing bond becomes a null key, and an atom or bond missing from a store
            // yields null; either way that null reaches addAttachmentPoint.
            final Bond noamBond = entry.getValue().getCrossingBond().orElse(null);
            final MolAtom molAtom = atomStore.get(noamAtom);
            final MolBond molBond = bondStore.get(noamBond);
            sgroup.addAttachmentPoint(molAtom, order, molBond);
        }
    }
}
