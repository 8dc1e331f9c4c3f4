/*
 * Base for sketch objects that own a sub-sketch, meaning a molecule plus a residue molecule that
 * collects atoms and bonds for contracted groups. initSubSketch must run first, because the other
 * methods read subSketch without null checks; cascadeSetMolecule alone does nothing while it is
 * null. expandSGroups walks the children, and for each contracted-replacer atom updateSubSketch
 * rebuilds the residue. The replacer atom is swapped for the atoms and bonds of the group it
 * stands for, and crossing bonds and group attachment points are rewired. addDataSGroup expands
 * first, then builds a data s-group from children chosen by index.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.GroupNature;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.data.AttachedData;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.utils.Pair;

import java.util.Map;

abstract class SKCSubSketchHolder extends SKCObject {

    private static final Logger LOGGER =
            LoggerFactory.getLogger(SKCSubSketchHolder.class);

    /**
     * Stays null until initSubSketch; updateSubSketch replaces it with a new instance rather than
     * changing it in place.
     */
    private SKCSubSketch subSketch = null;

    SKCSubSketchHolder(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    SKCSubSketch getSubSketch() {
        return subSketch;
    }

    void initSubSketch(NOAMMolecule molecule, NOAMMolecule residue) {
        this.subSketch = new SKCSubSketch(molecule, residue);
    }

    void expandSGroups(NOAMChemicalDocument document, NOAMComponentFactory componentFactory){
        // Children are handled in list order, and each update replaces subSketch, so later
        // replacers see the residue rebuilt by earlier ones.
        getChildren().stream()
                .filter(SKCSpecifiedAtom.class::isInstance)
                .map(SKCSpecifiedAtom.class::cast)
                .filter(SKCSpecifiedAtom::isContractedReplacer)
                .forEach(skcSpecifiedAtom -> updateSubSketch(document, componentFactory, skcSpecifiedAtom));
    }

    void updateSubSketch(NOAMChemicalDocument document, NOAMComponentFactory componentFactory, SKCSpecifiedAtom replacer) {
        LOGGER.debug("Updating subsketch. (old) refId={}, replacer refId={}",
                subSketch.getResidue().getReferenceId(), replacer.getRefId());
        // Skips a replacer whose atom is not in the current residue, leaving subSketch unchanged.
        // One such case is a replacer already expanded, whose atom an earlier call dropped.
        if (!subSketch.getResidue().getAtoms().contains(replacer.getAtom()))
            return;

        NOAMMolecule molecule = subSketch.getMolecule();
        // The fresh residue keeps the old reference id and is created for the same molecule with
        // reason UPDATE.
        NOAMMolecule residue = componentFactory.createAuxiliaryMolecule(
                subSketch.getResidue().getReferenceId(),
                NOAMComponentFactory.ReasonToCreate.UPDATE,
                molecule);

        SKCSubSketch replacementSubSketch = new SKCSubSketch(molecule, residue);

        NOAMAtom contractReplacementAtom = replacer.getAtom();
        // Copies every residue atom except the replacer atom itself.
        for (NOAMAtom noamAtom : subSketch.getResidue().getAtoms()) {
            if (!noamAtom.equals(contractReplacementAtom))
                replacementSubSketch.addAtom(noamAtom);
        }

        // Maps each crossing bond to an inner atom and an integer; the inner atoms join the
        // residue so the rewired bond ends exist.
        Map<SKCSpecifiedBond, Pair<NOAMAtom, Integer>> crossingBondMap = replacer.getCrossingBonds();
        crossingBondMap.values().stream()
                .map(Pair::getLeft)
                .forEach(replacementSubSketch::addAtom);

        // Bonds that cross into the replacer get their replacer end moved to the inner atom and
        // the group attachment points updated. Every bond, changed or not, is carried over.
        for (SKCSpecifiedBond skcBond : subSketch.getResidueBonds().getRight()) {
            Pair<NOAMAtom, Integer> replacerAtom = crossingBondMap.get(skcBond);
            if (null != replacerAtom){
                skcBond.substiuteOneEnd(contractReplacementAtom, replacerAtom.getLeft(), document, componentFactory);
                updateAttachmentPointsOfGroups(skcBond);
            }
            replacementSubSketch.addBond(skcBond);
        }

        // Plain NOAM bonds are copied unchanged.
        subSketch.getResidueBonds().getLeft().forEach(replacementSubSketch::addBond);

        // Adding the replacer's own group completes the expansion; the replacer's sub-sketch must
        // already have a group of residue here.
        replacer.getSubSketch().getGroupOfResidue().getAtoms().forEach(replacementSubSketch::addAtom);
        replacer.getSubSketch().getGroupOfResidue().getBonds().forEach(replacementSubSketch::addBond);

        // Groups are moved onto the new residue so they survive the swap below.
        subSketch.getResidue().getGroups().values().forEach(group-> {
            group.moveTo(replacementSubSketch.getResidue());
        });

        subSketch = replacementSubSketch;
    }

    private void updateAttachmentPointsOfGroups(SKCSpecifiedBond skcBond){
        // Either lookup is null when that end atom's crossing map has no entry for this bond; only
        // non-null ends are applied.
        Pair<NOAMAtom, Integer> ap1 = skcBond.getStartAtom().getCrossingBonds().get(skcBond);
        Pair<NOAMAtom, Integer> ap2 = skcBond.getEndAtom().getCrossingBonds().get(skcBond);
        NOAMBond bond = skcBond.getBond();
        // Every group of the whole molecule is updated, not only those of the residue; the integer
        // becomes the first argument of updateAttachmentPoint.
        subSketch.getMolecule().getGroups().values().forEach(group -> {
            if (null != ap1)
                group.updateAttachmentPoint(ap1.getRight(), ap1.getLeft(), bond);
            if (null != ap2)
                group.updateAttachmentPoint(ap2.getRight(), ap2.getLeft(), bond);
        });
    }

    /**
     * Use mostly for handling subsketches of the objects of possibly inner SKCMols.
     */
    void cascadeSetMolecule(NOAMMolecule molecule) {
        // Recursion stops at a holder without a sub-sketch, so that holder's children are not
        // visited.
        if (null != this.subSketch) {
            this.subSketch.setMolecule(molecule);
            getChildren().stream()
                    .filter(SKCSubSketchHolder.class::isInstance)
                    .map(SKCSubSketchHolder.class::cast)
                    .forEach(skcSubSketchHolder -> skcSubSketchHolder.cascadeSetMolecule(molecule));
        }
    }

    void addDataSGroup(String refIdForGroup,
                       Short[] basisObjectIndexes,
                       String key,
                       String value,
                       Point position,
                       NOAMChemicalDocument document,
                       NOAMComponentFactory componentFactory) {
        // Expansion runs first so the data group is built on the expanded structure.
        expandSGroups(document, componentFactory);
        SubstructureGroup dataSGroup = getSubSketch().getMolecule().createGroup(refIdForGroup, GroupNature.DATA_SGROUP);
        for (Short index : basisObjectIndexes) {
            // Indexes are positions in the child list; an out-of-range index makes List.get throw.
            SKCObject actualMember = getChildren().get(index);

            if (actualMember instanceof SKCSpecifiedAtom) {
                SKCSpecifiedAtom actualSKCatom = (SKCSpecifiedAtom)actualMember;
                // A contracted replacer contributes its whole group's atoms and bonds instead of
                // its own atom.
                if (actualSKCatom.isContractedReplacer()) {
                    actualSKCatom.getSubSketch().getGroupOfResidue().getAtoms().forEach(dataSGroup::addAtom);
                    actualSKCatom.getSubSketch().getGroupOfResidue().getBonds().forEach(dataSGroup::addBond);
                } else {
                    dataSGroup.addAtom(actualSKCatom.getAtom());
                }
            } else if(actualMember instanceof SKCSpecifiedBond) {
                dataSGroup.addBond(((SKCSpecifiedBond)actualMember).getBond());
            } else if (actualMember instanceof SKCSpecifiedMol) {
                ((SKCSpecifiedMol) actualMember).getMolecule().getAtoms().forEach(dataSGroup::addAtom);
                ((SKCSpecifiedMol) actualMember).getMolecule().getBonds().forEach(dataSGroup::addBond);
            } else if (actualMember instanceof SKCSpecifiedSGroup) {
                ((SKCSpecifiedSGroup) actualMember).getSgroup().getAtoms().forEach(dataSGroup::addAtom);
                ((SKCSpecifiedSGroup) actualMember).getSgroup().getBonds().forEach(dataSGroup::addBond);
            } else {
                // Any other child type is logged and skipped, so the group may end up with fewer
                // members than indexes given.
                LOGGER.warn("Ignoring unknown target of DataSGroup ({} at index {})",
                        actualMember.getClass().getSimpleName(), index);
            }
        }
        // A single attached-data record carries the key, value and position.
        AttachedData data = new AttachedData();
        data.setName(key);
        data.setData(value);
        data.setPosition(position);
        dataSGroup.setAttachedData(data);
    }

}
