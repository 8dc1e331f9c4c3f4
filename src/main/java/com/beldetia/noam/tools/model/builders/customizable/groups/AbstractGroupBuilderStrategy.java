package com.beldetia.noam.tools.model.builders.customizable.groups;

import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.tools.model.builders.customizable.BuilderContext;

/**
 * Creates the bare group of one kind for GroupBuilder, which then adds its atoms, bonds, child
 * groups and settings. The group is created by its parent, which registers it among its groups.
 *
 * @param <T> the kind of the created group
 */
public abstract class AbstractGroupBuilderStrategy<T extends Group> {

    protected final String referenceId;
    protected final Molecule parent;

    /**
     * The reference id and parent are kept for build().
     */
    protected AbstractGroupBuilderStrategy(BuilderContext context, String referenceId, Molecule parent) {
        this.referenceId = referenceId;
        this.parent = parent;
    }

    /**
     * {@return the new group, already registered with the parent}
     */
    public abstract T build();
}
