/*
 * Replaces atoms that stand for a whole Sgroup with the Sgroup itself. Each such atom is removed
 * from the underlying molecule and, unless an equal group already exists, its wrapped Sgroup is
 * inserted into the group tree. The molecule must be a MoleculeWrapper.
 */
package com.beldetia.noam.connector;

import beldetia.struc.sgroup.SgroupAtom;

import com.beldetia.noam.importers.transformers.MoleculeTransformer;
import com.beldetia.noam.model.NOAMMolecule;

/**
 *
 * For the groups which are represented as an atom (by the SgroupAtom) it
 * removes that atom and creates the matching group.
 *
 */
public class SGroupAtomToSGroup extends MoleculeTransformer {

    protected void transformMolecule(NOAMMolecule molecule) {
        molecule.getAtoms()
                .stream()
                .filter(MolAtomWrapper.class::isInstance)
                .map(MolAtomWrapper.class::cast)
                .filter(molAtomWrapper -> molAtomWrapper.getWrappedObject() instanceof SgroupAtom)
                .forEach(molAtomWrapper -> {
                    SgroupAtom sgroupAtom = ((SgroupAtom) molAtomWrapper.getWrappedObject());
                    MoleculeWrapper moleculeWrapper = (MoleculeWrapper) molecule;
                    moleculeWrapper.wrappedObject.removeAtom(sgroupAtom);
                    GroupWrapper sGroup = new GroupWrapper(sgroupAtom.getSgroup());
                    if(!molecule.getGroups().values().contains(sGroup)) {
                        move1LevelDown(molecule, sGroup);
                        moveToCorrectParent(molecule, sGroup); 
                    }
                });
    }

    /**
     * Moves under sGroup every group whose atoms are a subset of sGroup's atoms; a group with no
     * atoms always qualifies.
     */
    private void move1LevelDown(NOAMMolecule molecule, GroupWrapper sGroup) {
        molecule.getGroups().values()
                .stream()
                .filter(otherGroup -> sGroup.getAtoms().containsAll(otherGroup.getAtoms()))
                .forEach(otherGroup -> otherGroup.moveTo(sGroup));
    }

    /**
     * Picks the first group that covers all of sGroup's atoms and is not one of its children, else
     * the molecule. Because move1LevelDown runs first, a group with exactly sGroup's atoms is
     * already a child and is excluded. Example: with A {1,2}, B {1,2,3,4} and sGroup {1,2,3}, A
     * goes under sGroup and sGroup goes under B.
     */
    private void moveToCorrectParent(NOAMMolecule molecule, GroupWrapper sGroup) {
        NOAMMolecule newParent = (NOAMMolecule) molecule.getGroups().values()
                .stream()
                .filter(otherGroup -> !sGroup.getGroups().values().contains(otherGroup))
                .filter(otherGroup -> otherGroup.getAtoms().containsAll(sGroup.getAtoms()))
                .findFirst().map(NOAMMolecule.class::cast).orElse(molecule);
        sGroup.moveTo(newParent);
    }

}
