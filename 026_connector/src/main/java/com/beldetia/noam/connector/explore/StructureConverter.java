/*
 * Shared helper for structure conversion. It collects the atoms that belong to leaving groups so
 * callers can leave them out, and it tells whether a group should be converted. It also wires
 * superatom attachment points to atoms and bonds that are already converted. The NOAM document and
 * converter factory are kept so the factory's atom and bond stores for that document can be read;
 * those stores must be filled before attachment points are updated.
 */
package com.beldetia.noam.connector.explore;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.sgroup.SuperatomSgroup;

import com.beldetia.noam.model.AttachmentPoint;
import com.beldetia.noam.model.GroupNature;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.SubstructureGroup;

import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class StructureConverter {

    private final Predicate<SubstructureGroup> excludeGroup;
    protected final NOAMChemicalDocument noamDocument;
    protected final ConverterFactory converterFactory;

    StructureConverter(NOAMChemicalDocument noamDocument, ConverterFactory converterFactory) {
        this.noamDocument = noamDocument;
        this.converterFactory = converterFactory;
        // Leaving groups are the only groups excluded; includeGroup is simply the negation of this
        // test.
        this.excludeGroup = group -> GroupNature.LEAVINGGROUP_SGROUP == group.getGroupNature();
    }

    Set<NOAMAtom> getExcludedAtoms(NOAMMolecule noamMolecule) {
        // Collecting into a set drops duplicates when an atom is reached through more than one
        // group.
        return getExcludedAtomStream(noamMolecule).collect(Collectors.toSet());
    }

    private Stream<NOAMAtom> getExcludedAtomStream(NOAMMolecule noamMolecule) {
        // Each nested group is searched the same way, so leaving-group atoms at any depth are
        // found.
        return Stream.concat(getDirectExcludedAtomStream(noamMolecule),
            noamMolecule.getGroups().values().stream().flatMap(this::getExcludedAtomStream));
    }

    private Stream<NOAMAtom> getDirectExcludedAtomStream(NOAMMolecule noamMolecule) {
        return noamMolecule.getAvailableGroupReferences()
            .stream()
            .map(noamMolecule.getGroups()::get)
            .filter(excludeGroup)
            .flatMap(group -> group.getAtoms().stream());
    }

    boolean includeGroup(SubstructureGroup group) {
        return !excludeGroup.test(group);
    }

    void updateAttachmentPoints(SuperatomSgroup sgroup, SubstructureGroup noamGroup) {
        final Map<NOAMAtom, MolAtom> atomStore = converterFactory.getAtomStore(noamDocument);
        final Map<NOAMBond, MolBond> bondStore = converterFactory.getBondStore(noamDocument);

        for (Map.Entry<Integer, AttachmentPoint> entry : noamGroup.getAttachmentPoints().entrySet()) {
            int order = entry.getKey();
            NOAMAtom noamAtom = entry.getValue().getAtom();
            NOAMBond noamBond = entry.getValue().getCrossingBond();
            // A NOAM atom or bond that is not yet in its store gives null here, and that null is
            // passed on unchanged.
            MolAtom molAtom = atomStore.get(noamAtom);
            MolBond molBond = bondStore.get(noamBond);
            sgroup.addAttachmentPoint(molAtom, order, molBond);
        }
    }
}
