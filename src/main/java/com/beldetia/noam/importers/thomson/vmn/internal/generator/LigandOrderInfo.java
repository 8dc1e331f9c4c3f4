/*
 * Holds one R-atom of a Markush molecule together with the neighbours assigned to it so far, in
 * the order they were added. The calculator appends neighbours to it. validateNeighbours then
 * compares them as a set with the atom's bonds in the molecule, and applyNeighbourOrder writes the
 * list to the molecule as its ligand order.
 */
package com.beldetia.noam.importers.thomson.vmn.internal.generator;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Molecule;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * Stores information that will be used to calculate ligand order
 * (updated by Father-Son-Connection cells) and the result of
 * the calculation.
 * </p>
 */
class LigandOrderInfo {

    private final Atom rAtom;
    private final int rAtomIndex;

    private final Molecule molecule;
    private final int groupIndex;

    /**
     * Insertion order here is the ligand order that applyNeighbourOrder writes.
     */
    private final List<Atom> neighbours;


    LigandOrderInfo(final Atom rAtom,
                    final int rAtomIndex,
                    final Molecule molecule,
                    final int groupIndex) {
        this.rAtom = rAtom;
        this.rAtomIndex = rAtomIndex;

        this.molecule = molecule;
        this.groupIndex = groupIndex;

        this.neighbours = new LinkedList<>();
    }


    Atom getrAtom() {
        return rAtom;
    }

    int getrAtomIndex() {
        return rAtomIndex;
    }

    Molecule getMolecule() {
        return molecule;
    }

    int getGroupIndex() {
        return groupIndex;
    }

    int getNeighbourCount() {
        return neighbours.size();
    }


    void addNeighbour(final Atom neighbour) {
        neighbours.add(neighbour);
    }


    boolean validateNeighbours() {
        final Set<Atom> inMolecule = new HashSet<>(molecule.getNeighboursOf(rAtom));
        final Set<Atom> addedAtoms = new HashSet<>(neighbours);

        // Order is ignored here: neighbours added as [B, A] pass against bonded atoms {A, B}.
        return inMolecule.equals(addedAtoms);
    }

    void applyNeighbourOrder() {
        molecule.setLigandOrder(rAtom, neighbours);
    }

}
