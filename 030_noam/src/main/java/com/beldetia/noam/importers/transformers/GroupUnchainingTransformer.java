/*
 * Removes the groups that subclasses mark through isGroupToBeRemoved and hoists their child groups
 * up to the nearest ancestor that is kept. While super.transform runs, transformGroup only records
 * planned moves and removals in two shared fields. Those plans are applied once super.transform
 * returns.
 */
package com.beldetia.noam.importers.transformers;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public abstract class GroupUnchainingTransformer extends GroupTransformer {
    /**
     * Maps each group to be moved onto the molecule it will be moved under.
     */
    private Map<SubstructureGroup, Molecule> desiredParents;
    private Collection<SubstructureGroup> groupsToRemove;


    @Override
    public void transform(final ChemicalDocument document) {
        // Both collections are recreated on every call, so plans from an earlier document are not
        // applied again.
        groupsToRemove = new HashSet<>();
        desiredParents = new HashMap<>();

        super.transform(document);

        // take actions
        desiredParents.keySet().stream()
                .filter( group -> ! groupsToRemove.contains(group))
                .forEach( group -> group.moveTo( desiredParents.get(group)));
        // Children are moved first and the removed groups are detached afterwards. Groups that are
        // being removed are never moved themselves.
        groupsToRemove.forEach( group -> group.getParent().removeGroup(group));
    }

    protected abstract boolean isGroupToBeRemoved(SubstructureGroup group);

    @Override
    protected void transformGroup(final SubstructureGroup group){
        if(isGroupToBeRemoved(group)) {
            // If this group is already planned to move because its own parent is being removed,
            // its children go to that planned parent. Example: A holds B, which holds C, and B and
            // C are both removed; C's children end up under A.
            final Molecule parent = desiredParents.getOrDefault(group, group.getParent());
            group.getGroups().values().forEach(
                    child -> {
                        desiredParents.put(child, parent);
                    }
            );
            // Entries recorded earlier that point at this group are retargeted to parent. This
            // covers children that were processed before this group.
            desiredParents.forEach(
                    (key, value) -> {
                        if (group == value && !desiredParents.replace(key, value, parent)) {
                            throw new CodeShouldBeUnreachableException(String.format("Reparenting of %s failed from %s to %s",
                                    key.getReferenceId(), value.getReferenceId(), parent.getReferenceId()));
                        }
                    });

            groupsToRemove.add(group);
        }
    }


}
