/*
 * Collects the reference IDs of the groups that contain the given atom, comparing atoms by
 * reference ID rather than by object identity.
 */
package com.beldetia.noam.tools.model.group;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Referenceable;

import java.util.Collection;
import java.util.stream.Collectors;

public class GroupsAtomFinder {

    private final Atom atom;
    private final Collection<Group> groups;

    public GroupsAtomFinder(Atom atom, Collection<Group> groups) {
        this.atom = atom;
        this.groups = groups;
    }

    public Collection<String> getGroupReferencesForAtom() {
        // Each matching group yields one ID, in collection order; no match gives an empty list.
        return groups.stream()
            .filter(g -> g.getAtoms().stream().anyMatch(a -> a.getReferenceId().equals(atom.getReferenceId())))
            .map(Referenceable::getReferenceId)
            .collect(Collectors.toList());
    }
}
