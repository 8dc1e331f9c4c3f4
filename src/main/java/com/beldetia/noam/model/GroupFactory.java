package com.beldetia.noam.model;

import com.beldetia.noam.model.internal.GraphImplementationConnector;

/**
 * Creates a group for a given molecule (see {@link Molecule#createGroup(String, Class)}).
 */
public interface GroupFactory {

    /**
     * Creates a group.
     *
     * @param groupName reference id of the group
     * @param graphAdapter connection to the molecule
     * @param groupParent the molecule which will be the parent of the group
     * @return the created group
     */
    Group create(String groupName, GraphImplementationConnector<Atom, Bond> graphAdapter, Molecule groupParent);
}
