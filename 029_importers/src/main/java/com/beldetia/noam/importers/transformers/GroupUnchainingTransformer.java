package com.beldetia.noam.importers.transformers;

import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * This class takes care of unchaining a group from the molecule. There are cases, when a group needs to be removed, and
 * replaced with its parent. In other words, the group holds actual chemical structure, but we have more precise info
 * on the character of the group, that doesn't actually act as an atom group, which has some chemical attribute.
 */
public abstract class GroupUnchainingTransformer extends GroupTransformer {
    private Map<SubstructureGroup, NOAMMolecule> desiredParents;
    private Collection<SubstructureGroup> groupsToRemove;

    @Override
    public void transform(final NOAMChemicalDocument document) {
        // Fresh collections per document, so state never carries over between calls.
        groupsToRemove = new HashSet<>();
        desiredParents = new HashMap<>();
        super.transform(document);
        // Removed groups are not moved. Survivors move first, so children are already out of a
        // group when it is detached.
        desiredParents.keySet().stream()
                .filter(group -> ! groupsToRemove.contains(group))
                .forEach(group -> group.moveTo(desiredParents.get(group)));
        groupsToRemove.forEach(group -> group.getParent().removeGroup(group));
    }

    protected abstract boolean isGroupToBeRemoved(final SubstructureGroup group);

    @Override
    protected void transformGroup(final SubstructureGroup group) {
        if (! isGroupToBeRemoved(group)) {
            return;
        }

        // Uses the group's pending new parent if one was recorded, otherwise its current parent.
        final NOAMMolecule parent = desiredParents.getOrDefault(group, group.getParent());
        group.getGroups().values().forEach(child -> {
            desiredParents.put(child, parent);
        });

        // Entries that already point at this group are re-pointed to its parent. For A containing
        // B containing C, with B and C removed, C's children first point to B and then to A.
        desiredParents.forEach(
                (key, value) -> {
                    if ((group == value) &&
                            ! desiredParents.replace(key, value, parent)) {
                        throw new CodeShouldBeUnreachableException(String.format("Reparenting of %s failed from %s to %s", key.getReferenceId(), value.getReferenceId(), parent.getReferenceId()));
                    }
                }
        );
        groupsToRemove.add(group);
    }
}
