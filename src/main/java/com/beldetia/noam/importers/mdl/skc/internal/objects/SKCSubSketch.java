/*
 * Pairs a target molecule with a residue molecule that collects the atoms and bonds of one
 * contraction level. It records which bonds came as parsed bond objects and which as model bonds,
 * so that a holder can later rebuild the residue. Graph helpers flood-fill a set of excluded
 * atoms, take the complement, and fill an S-group from the remaining atoms. addAllToMolecule
 * finally copies the residue's atoms and bonds into the molecule and moves its groups there.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Molecule;

import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Set;

class SKCSubSketch {

    private Molecule molecule;
    private Molecule residue;
    private Group groupOfResidue;
    private ResidueBonds residueBonds;

    SKCSubSketch(Molecule molecule, Molecule residue) {
        this.molecule = molecule;
        this.residue = residue;
        this.groupOfResidue = null;
        this.residueBonds = new ResidueBonds();
    }

    public Molecule getMolecule() {
        return molecule;
    }

    void setMolecule(Molecule molecule) {
        this.molecule = molecule;
    }

    Molecule getResidue() {
        return residue;
    }

    void addAtom(Atom atom) {
        residue.addAtom(atom);
    }

    /**
     * Both addBond overloads add to the residue and record the bond's origin. The split lets a
     * later rebuild rewrite the ends of parsed bonds while copying model bonds unchanged.
     */
    void addBond(SKCSpecifiedBond bond) {
        residueBonds.getSkcBonds().add(bond);
        residue.addBond(bond.getBond());
    }

    void addBond(Bond bond) {
        residueBonds.getNoamBonds().add(bond);
        residue.addBond(bond);
    }

    ResidueBonds getResidueBonds() {
        return residueBonds;
    }

    /**
     * The group is created on the molecule, not on the residue. Only when the flag is true is it
     * remembered as the residue's group, and a later flagged call replaces the earlier one.
     */
    Group createGroup(String refId, boolean correspondingToTheResidue, Class<? extends Group> groupType) {
        Group group = molecule.createGroup(refId, groupType);
        if (correspondingToTheResidue) {
            groupOfResidue = group;
        }
        return group;
    }

    Group getGroupOfResidue() {
        return groupOfResidue;
    }

    /**
     * Breadth-first flood fill over residue bonds that are not in crossingBonds, growing
     * excludedAtoms in place. For example, in a chain A-B-C-D with A excluded and B-C crossing,
     * the set becomes {A, B}.
     */
    void expandExcludedAtoms(Set<Atom> excludedAtoms, Set<Bond> crossingBonds) {
        Deque<Atom> atomsToHandle = new LinkedList<>(excludedAtoms);
        while (!atomsToHandle.isEmpty()) {
            Atom actualAtom = atomsToHandle.removeFirst();
            for (Atom neighbourAtom : residue.getNeighboursOf(actualAtom)) {
                Bond connectingBond = residue.getBondOf(actualAtom, neighbourAtom).orElseThrow(NoSuchElementException::new);
                if (!crossingBonds.contains(connectingBond)
                        && !excludedAtoms.contains(neighbourAtom)
                ) {
                    excludedAtoms.add(neighbourAtom);
                    atomsToHandle.add(neighbourAtom);
                }
            }
        }
    }

    Set<Atom> getRemainingAtoms(Set<Atom> excludedAtoms) {
        Set<Atom> remainingAtoms = new HashSet<>(residue.getAtoms());
        remainingAtoms.removeAll(excludedAtoms);
        return remainingAtoms;
    }

    /**
     * Each remaining atom joins both the residue and the group. Any residue bond between it and an
     * atom already in the group is then added to both, so bonds are collected as the group grows.
     */
    void fillSGroup(Group group, Set<Atom> excludedAtoms) {
        getRemainingAtoms(excludedAtoms).forEach((atom) -> {
            residue.addAtom(atom);
            group.addAtom(atom);
            group.getAtoms().forEach((alreadyAddedAtom) -> residue.getBondOf(atom, alreadyAddedAtom).ifPresent((bond) -> {
                residue.addBond(bond);
                group.addBond(bond);
            }));
        });
    }

    void addAllToMolecule() {
        residue.getAtoms().forEach(molecule::addAtom);
        residue.getBonds().forEach(molecule::addBond);
        // Groups are moved to the molecule rather than copied, so the residue no longer holds them
        // afterwards.
        residue.getGroups().values().forEach(group -> group.moveTo(molecule));
    }
}
