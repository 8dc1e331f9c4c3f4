package com.beldetia.noam.importers.transformers;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Molecule;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes the parents of some of the {@link Group}s in the {@link ChemicalDocument} hierarchically.
 */
public abstract class GroupReparentingTransformer extends GroupTransformer {
    private Map<Group, Molecule> desiredParents;

    @Override
    public void transform(ChemicalDocument document) {
        // A fresh map on each call, so decisions from an earlier document do not carry over.
        desiredParents = new HashMap<>();
        super.transform(document); // calls transformGroup on each group, that puts decisions to desiredParents
        // action
        desiredParents.keySet()
            .forEach(group -> group.moveTo(desiredParents.get(group)));
    }

    /**
     * Finds the desired new {@link Molecule} parent (hierarchically) of {@code group},
     * or {@code null}, if it shouldn't be moved.
     *
     * The base {@link GroupReparentingTransformer} does the actual moving
     * (in a separate step, after traversing the tree completed because can't modify the tree
     * while iterating on it)
     *
     * @param group The {@link Group} in question.
     * @return The desired {@link Molecule} parent, or {@code null}, if there is no reparenting desired.
     */
    protected abstract Molecule findDesiredNewParentOf(Group group);

    @Override
    protected void transformGroup(Group group) {
        // A null answer means the group stays where it is and is not recorded.
        Molecule newParent = findDesiredNewParentOf(group);
        if (null != newParent) {
            desiredParents.put(group, newParent);
        }
    }
}
