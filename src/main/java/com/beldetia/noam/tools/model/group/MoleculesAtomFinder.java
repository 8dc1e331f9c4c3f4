/*
 * Gathers the reference IDs of groups holding a given atom across several molecules, running a
 * GroupsAtomFinder on each molecule's group-map values and concatenating the lists.
 */
package com.beldetia.noam.tools.model.group;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Molecule;

import java.util.Collection;
import java.util.stream.Collectors;

public class MoleculesAtomFinder {

    private final Atom atom;
    private final Collection<Molecule> molecules;

    public MoleculesAtomFinder(Atom atom, Collection<Molecule> molecules) {
        this.atom = atom;
        this.molecules = molecules;
    }

    public Collection<String> getGroupReferencesForAtom() {
        // IDs stay grouped by molecule in iteration order, and duplicates from different molecules
        // are kept.
        return molecules.stream()
            .map((molecule) -> new GroupsAtomFinder(atom, molecule.getGroups().values()).getGroupReferencesForAtom())
            .flatMap(Collection::stream)
            .collect(Collectors.toList());
    }
}
