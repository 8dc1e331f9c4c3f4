/*
 * Base for parsed objects that own a sub-sketch. It expands contracted abbreviations and attaches
 * data S-groups. expandSGroups finds child atoms marked as contracted replacers, and
 * updateSubSketch rebuilds the residue without each replacer atom, reconnects crossing bonds to
 * the group's attachment points and merges in the group's atoms and bonds. cascadeSetMolecule
 * pushes a new target molecule down the child tree. addDataSGroup resolves indexed children into
 * atoms, bonds or groups before creating attached data. initSubSketch must run before methods that
 * read the sub-sketch.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.ModelElement;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.data.AttachedData;
import com.beldetia.noam.model.data.DataFactory;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.groups.GeneralGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

abstract class SKCSubSketchHolder extends SKCObject {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSubSketchHolder.class);

    /**
     * Stays null until initSubSketch. cascadeSetMolecule checks for null, but the other methods
     * dereference it directly.
     */
    private SKCSubSketch subSketch = null;

    SKCSubSketchHolder(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    SKCSubSketch getSubSketch() {
        return subSketch;
    }

    void initSubSketch(Molecule molecule, Molecule residue) {
        subSketch = new SKCSubSketch(molecule, residue);
    }

    void expandSGroups(ChemicalDocument document, ComponentFactory componentFactory) {
        getChildren().stream()
                .filter(SKCSpecifiedAtom.class::isInstance)
                .map(SKCSpecifiedAtom.class::cast)
                .filter(SKCSpecifiedAtom::isContractedReplacer)
                .forEach(skcSpecifiedAtom -> {
                    this.updateSubSketch(document, componentFactory, skcSpecifiedAtom);
                });
    }

    void updateSubSketch(ChemicalDocument document, ComponentFactory componentFactory, SKCSpecifiedAtom replacer) {
        LOGGER.debug(
                "Updating subsketch. (old) refId={}, replacer refId={}",
                subSketch.getResidue().getReferenceId(), replacer.getRefId()
        );
        // Once a replacer has been expanded, its atom is no longer in the residue. Repeated
        // expandSGroups calls, such as the one at the start of every addDataSGroup, therefore skip
        // it.
        if (!subSketch.getResidue().getAtoms().contains(replacer.getAtom())) {
            // then some higher replacer has already processed this SKCObject and
            //     expanded the subsketch already.
            return;
        }
        Molecule molecule = subSketch.getMolecule();
        // The new residue keeps the old residue's reference id and is created for the same
        // molecule.
        Molecule residue = componentFactory.createAuxiliaryMolecule(
                subSketch.getResidue().getReferenceId(), ComponentFactory.ReasonToCreate.UPDATE,
                molecule
        );
        SKCSubSketch replacementSubSketch = new SKCSubSketch(molecule, residue);
        Atom contractReplacementAtom = replacer.getAtom();
        for (Atom noamAtom : subSketch.getResidue().getAtoms()) {
            if (!noamAtom.equals(contractReplacementAtom)) {
                replacementSubSketch.addAtom(noamAtom);
            }
        }
        // Maps each parsed bond that crosses into the replacer to the item naming the atom inside
        // the group where that bond should now end.
        Map<SKCSpecifiedBond, AttachmentItem> crossingBondMap = replacer.getCrossingBonds();
        // Attachment points join the new residue first, so each rewired bond has both ends present
        // when it is added.
        crossingBondMap.values().stream()
                .map(AttachmentItem::getAttachmentPoint)
                .forEach(replacementSubSketch::addAtom)
        ;
        ResidueBonds residueBonds = subSketch.getResidueBonds();
        // Every parsed bond is carried over. A crossing bond first has its replacer end swapped
        // for the attachment point.
        for (SKCSpecifiedBond skcBond : residueBonds.getSkcBonds()) {
            AttachmentItem replacerAtom = crossingBondMap.get(skcBond);
            if (null != replacerAtom) {
                // then we must substitute the corresponding end of this bond
                //     with replacementAtom.
                skcBond.substiuteOneEnd(
                        contractReplacementAtom, replacerAtom.getAttachmentPoint(),
                        document, componentFactory
                );
                // Abbreviations hold a reference to the Bond at the attachment
                //     point. We must update these references if the Bond they
                //     point to is substituted.
                this.updateAttachmentPointsOfGroups(skcBond);
            }
            // Added after substitution, so the new residue holds the rewired bond.
            replacementSubSketch.addBond(skcBond);
        }
        // Model bonds never cross into a replacer here and are copied as they are.
        residueBonds.getNoamBonds().forEach(replacementSubSketch::addBond);

        // add group residues
        replacer.getSubSketch().getGroupOfResidue().getAtoms()
                .forEach(replacementSubSketch::addAtom);
        // The replacer's own sub-sketch must have a residue group set through createGroup with the
        // flag true, or these calls fail.
        replacer.getSubSketch().getGroupOfResidue().getBonds()
                .forEach(replacementSubSketch::addBond);

        // add residue to groups - cannot preserve the NOAM model element
        //     membership of the molecule residue in the different contraction
        //     levels
        subSketch.getResidue().getGroups().values().forEach(
                (group) -> group.moveTo(replacementSubSketch.getResidue())
        );
        // The swap happens last, because every step above reads the old residue and its bond
        // lists.
        subSketch = replacementSubSketch;
    }

    /**
     * Looks the bond up in the crossing maps of both its end atoms. For each end that has an item,
     * it refreshes the attachment point with that order in every group of the molecule. Each group
     * is cast to Abbreviation, so the molecule's groups must all be abbreviations when this runs.
     */
    private void updateAttachmentPointsOfGroups(SKCSpecifiedBond skcBond) {
        AttachmentItem item1 = skcBond.getStartAtom().getCrossingBonds().get(skcBond);
        AttachmentItem item2 = skcBond.getEndAtom().getCrossingBonds().get(skcBond);
        Bond bond = skcBond.getBond();
        subSketch.getMolecule().getGroups().values().forEach((group) -> {
            if (null != item1) {
                ((Abbreviation)group).updateAttachmentPoint(
                        item1.getAttachmentOrder(), item1.getAttachmentPoint(), bond
                );
            }
            if (null != item2) {
                ((Abbreviation)group).updateAttachmentPoint(
                        item2.getAttachmentOrder(), item2.getAttachmentPoint(), bond
                );
            }
        });
    }

    /**
     * Recursion only descends through holders that have a sub-sketch; a holder without one stops
     * the cascade for its whole subtree.
     */
    void cascadeSetMolecule(Molecule molecule) {
        if (null != subSketch) {
            subSketch.setMolecule(molecule);
            getChildren().stream()
                    .filter(SKCSubSketchHolder.class::isInstance)
                    .map(SKCSubSketchHolder.class::cast)
                    .forEach((skcSubSketchHolder) -> skcSubSketchHolder.cascadeSetMolecule(molecule));
        }
    }

    void addDataSGroup(String refIdForGroup, Short[] basisObjectIndexes, String key, String value, Point position, ChemicalDocument document, ComponentFactory componentFactory, DataFactory dataFactory) {
        // handle contractions that have been resolved in previous DataSGroups
        this.expandSGroups(document, componentFactory);

        // create Data
        ArrayList<Atom> targetAtoms = new ArrayList<>();
        ArrayList<Bond> targetBonds = new ArrayList<>();
        ArrayList<Group> targetGroups = new ArrayList<>();
        // Each index points into this object's children list, so an index outside it throws.
        for (Short index : basisObjectIndexes) {
            SKCObject actualMember = getChildren().get(index);
            if (actualMember instanceof SKCSpecifiedAtom actualSKCatom) {
                // A contracted replacer contributes its group's atoms and bonds instead of its
                // placeholder atom.
                if (actualSKCatom.isContractedReplacer()) {
                    actualSKCatom.getSubSketch().getGroupOfResidue().getAtoms().forEach(targetAtoms::add);
                    actualSKCatom.getSubSketch().getGroupOfResidue().getBonds().forEach(targetBonds::add);
                } else {
                    targetAtoms.add(actualSKCatom.getAtom());
                }
            } else if (actualMember instanceof SKCSpecifiedBond) {
                targetBonds.add(((SKCSpecifiedBond) actualMember).getBond());
            } else if (actualMember instanceof SKCSpecifiedMol) {
                ((SKCSpecifiedMol) actualMember).getMolecule().getAtoms().forEach(targetAtoms::add);
                ((SKCSpecifiedMol) actualMember).getMolecule().getBonds().forEach(targetBonds::add);
            } else if (actualMember instanceof SKCSpecifiedSGroup) {
                targetGroups.add(((SKCSpecifiedSGroup) actualMember).getSgroup());
            } else {
                LOGGER.warn("Ignoring unknown target of DataSGroup ({} at index {})",
                        actualMember.getClass().getSimpleName(), index
                );
            }
        }
        // The first matching rule wins. A single atom or a single bond gets the data even if
        // groups were also named. Several atoms or several bonds with no groups are wrapped in a
        // new group.
        if (targetAtoms.size() == 1 && targetBonds.isEmpty()) {
            // then attach data to atom
            attachData(key, value, document, targetAtoms.get(0), dataFactory);
        } else if (targetBonds.size() == 1 && targetAtoms.isEmpty()) {
            // then attach data to bond
            attachData(key, value, document, targetBonds.get(0), dataFactory);
        } else if (!targetGroups.isEmpty()) {
            // Each named group gets its own data item with the same key and value.
            targetGroups.forEach((group) -> attachData(key, value, document, group, dataFactory));
        } else if (!targetAtoms.isEmpty() || !targetBonds.isEmpty()) {
            // Several atoms and/or bonds are wrapped in a new GeneralGroup so one data item can
            // refer to all of them.
            Molecule molecule = getSubSketch().getMolecule();
            // For example, two atoms and one bond with no groups become a new GeneralGroup with id
            // refIdForGroup, carrying one data item. If nothing resolved to any target, no data is
            // attached.
            Group group = molecule.createGroup(refIdForGroup, GeneralGroup.class);
            targetAtoms.forEach(group::addAtom);
            targetBonds.forEach(group::addBond);
            attachData(key, value, document, group, dataFactory);
        }
    }

    private void attachData(String key, String value, ChemicalDocument document, ModelElement modelElement, DataFactory dataFactory) {
        // A null value is stored as an empty string. Each data item refers to exactly one model
        // element.
        AttachedData data = dataFactory.create(
                key, (null == value ? "" : value), Collections.singletonList(modelElement)
        );
        document.addAttachedData(data);
    }
}
