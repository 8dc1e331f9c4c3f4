package com.beldetia.noam.importers.thomson.vmn.internal.generator;

import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMMolecule;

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

    private final NOAMAtom rAtom;
    private final int rAtomIndex;

    private final NOAMMolecule molecule;
    private final int groupIndex;

    /**
     * Insertion order is the ligand order passed to the molecule.
     */
    private final List<NOAMAtom> neighbours;


    LigandOrderInfo(final NOAMAtom rAtom,
                    final int rAtomIndex,
                    final NOAMMolecule molecule,
                    final int groupIndex) {
        this.rAtom = rAtom;
        this.rAtomIndex = rAtomIndex;

        this.molecule = molecule;
        this.groupIndex = groupIndex;

        this.neighbours = new LinkedList<>();
    }


    NOAMAtom getrAtom() {
        return rAtom;
    }

    int getrAtomIndex() {
        return rAtomIndex;
    }

    NOAMMolecule getMolecule() {
        return molecule;
    }

    int getGroupIndex() {
        return groupIndex;
    }

    int getNeighbourCount() {
        return neighbours.size();
    }


    void addNeighbour(final NOAMAtom neighbour) {
        neighbours.add(neighbour);
    }


    /**
     * Compares membership only. Order is not checked, and every neighbour in the molecule must
     * have been added.
     */
    boolean validateNeighbours() {
        final Set<NOAMAtom> inMolecule = new HashSet<>(molecule.getNeighboursOf(rAtom));
        final Set<NOAMAtom> addedAtoms = new HashSet<>(neighbours);

        return inMolecule.equals(addedAtoms);
    }

    /**
     * calculate calls this only after validateNeighbours succeeds and all connections are
     * processed.
     */
    void applyNeighbourOrder() {
        molecule.setLigandOrder(rAtom, neighbours);
    }

}
