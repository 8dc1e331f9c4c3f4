package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.GroupNature;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.utils.Pair;

import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Special wrapper of a {@link NOAMMolecule}.
 * It is used to separate atoms and bonds of a {@link NOAMMolecule} to two sets: group-members (sub-sketch) and others.
 * SKCSubSketch extends the behaviour of its wrapped {@link NOAMMolecule}
 * in order to be able to handle atoms and bonds of sub-sketches which shall later on be expanded.
 */
class SKCSubSketch {

    /**
     * The molecule is the whole structure and the residue holds only the sub-sketch members.
     */
    private NOAMMolecule molecule;
    private NOAMMolecule residue;
    private SubstructureGroup groupOfResidue;
    /**
     * Every bond added through addBond is recorded here, plain bonds left and SKC bonds right, so
     * the holder can carry them into a rebuilt sub-sketch.
     */
    private Pair<Set<NOAMBond>, Set<SKCSpecifiedBond>> residueBonds;

    /**
     * The two parameters must not be the same instance.
     * Parameter residue will be a member of molecule, but they are not treated as the same.
     */
    SKCSubSketch(NOAMMolecule molecule, NOAMMolecule residue) {
        this.molecule = molecule;
        this.residue = residue;
        // Stays null until createGroup is called with correspondingToTheResidue set.
        this.groupOfResidue = null;
        this.residueBonds = Pair.of(new HashSet<>(), new HashSet<>());
    }

    public NOAMMolecule getMolecule() {
        return molecule;
    }

    /**
     * The new molecule should already contain the residue.
     */
    void setMolecule(NOAMMolecule molecule){
        this.molecule = molecule;
    }

    NOAMMolecule getResidue() {
        return residue;
    }

    void addAtom(NOAMAtom atom) {
        residue.addAtom(atom);
    }

    void addBond(SKCSpecifiedBond bond) {
        residueBonds.getRight().add(bond);
        residue.addBond(bond.getBond());
    }

    void addBond(NOAMBond bond) {
        residueBonds.getLeft().add(bond);
        residue.addBond(bond);
    }

    Pair<Set<NOAMBond>, Set<SKCSpecifiedBond>> getResidueBonds() {
        return residueBonds;
    }

    SubstructureGroup createGroup(String refId, boolean correspondingToTheResidue, GroupNature groupNature) {
        SubstructureGroup group = molecule.createGroup(refId, groupNature);
        if (correspondingToTheResidue)
            this.groupOfResidue = group;
        return group;
    }

    SubstructureGroup getGroupOfResidue() {
        return groupOfResidue;
    }

    /**
     * Breadth-first fill inside the residue that never steps over a crossing bond. excludedAtoms
     * is grown in place to every atom reachable from its starting atoms.
     */
    void expandExcludedAtoms(Set<NOAMAtom> excludedAtoms, Set<NOAMBond> crossingBonds) {
        Deque<NOAMAtom> atomsToHandle = new LinkedList<>(excludedAtoms);
        while (!atomsToHandle.isEmpty()) {
            NOAMAtom actualAtom = atomsToHandle.removeFirst();
            for (NOAMAtom neighbourAtom : residue.getNeighboursOf(actualAtom)) {
                // A neighbour always has a bond to the atom; a missing one throws
                // NoSuchElementException.
                NOAMBond connectingBond = residue.getBondOf(actualAtom, neighbourAtom).orElseThrow(NoSuchElementException::new);
                if (!crossingBonds.contains(connectingBond) && !excludedAtoms.contains(neighbourAtom)) {
                    excludedAtoms.add(neighbourAtom);
                    atomsToHandle.add(neighbourAtom);
                }
            }
        }
    }

    /**
     * Works on a copy, so neither the residue nor excludedAtoms is changed.
     */
    Set<NOAMAtom> getRemainingAtoms(Set<NOAMAtom> excludedAtoms) {
        Set<NOAMAtom> remainingAtoms = new HashSet<>(residue.getAtoms());
        remainingAtoms.removeAll(excludedAtoms);
        return remainingAtoms;
    }

    /**
     * Atoms join one at a time, and each picks up its bonds to atoms already in the group. So
     * every bond between two group atoms is added once the second one arrives.
     */
    void fillSGroup(SubstructureGroup group, Set<NOAMAtom> excludedAtoms) {
        getRemainingAtoms(excludedAtoms).forEach(atom -> {
            residue.addAtom(atom);
            group.addAtom(atom);
            group.getAtoms().forEach(alreadyAddedAtom -> {
                residue.getBondOf(atom, alreadyAddedAtom).ifPresent(bond -> {
                    residue.addBond(bond);
                    group.addBond(bond);
                });
            });
        });
    }

    /**
     * Do not call this method unless the data of
     * this SKCSubSketch is complete and corresponding to the data of its underlying molecule!
     */
    void addAllToMolecule(){
        // Atoms go in before bonds, and the groups are moved last.
        residue.getAtoms().forEach(molecule::addAtom);
        residue.getBonds().forEach(molecule::addBond);
        residue.getGroups().values().forEach(group -> {
            group.moveTo(molecule);
        });
    }

}
