package com.beldetia.noam.importers.transformers;

import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.SubstructureGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for transformers that move groups to another parent. The desired new parent of each group is collected
 * first, and the groups are moved only after every group has been visited.
 * <p>
 * This transformation is checked on the molecules of the document, the Rgroup definitions of markush structures, and
 * each molecule of the reactions.
 */
public abstract class GroupReparentingTransformer extends GroupTransformer {
    private Map<SubstructureGroup, NOAMMolecule> desiredParents;

    @Override
    public void transform(final NOAMChemicalDocument document) {
        // A fresh map per document, so pending moves never carry over between calls.
        desiredParents = new HashMap<>();
        super.transform(document);
        // Moves wait until traversal ends, because moving earlier would alter the group maps still
        // being iterated.
        desiredParents.keySet().forEach(group -> group.moveTo(desiredParents.get(group)));
    }

    protected abstract NOAMMolecule findDesiredNewParentOf(final SubstructureGroup group);

    @Override
    protected void transformGroup(final SubstructureGroup group) {
        final NOAMMolecule newParent = findDesiredNewParentOf(group);
        if (null != newParent) {
            // Null means the group stays under its current parent.
            desiredParents.put(group, newParent);
        }
    }
}
