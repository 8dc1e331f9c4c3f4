/*
 * Deletes groups that have no atoms. transformGroup only records empty groups while
 * super.transform walks the document, and removal from each group's owning molecule happens
 * afterwards. The set is recreated on every call, and every recorded group must be a GroupWrapper
 * or the cast throws.
 */
package com.beldetia.noam.connector;

import com.beldetia.noam.importers.transformers.GroupTransformer;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.SubstructureGroup;

import java.util.Collection;
import java.util.HashSet;

/**
 *
 * Removes all empty group from the document.
 *
 */
public class RemoveEmptyGroups extends GroupTransformer {

    private Collection<SubstructureGroup> groupsToRemove;

    @Override
    public void transform(NOAMChemicalDocument document) {
        groupsToRemove = new HashSet<>();
        super.transform(document);
        groupsToRemove.forEach(group -> {
            MoleculeWrapper ownerMoleculeWrapper = ((GroupWrapper) group).getOwnerMoleculeWrapper();
            ownerMoleculeWrapper.removeGroup(group);
        });
    }

    protected void transformGroup(SubstructureGroup group) {
        if (group.getAtoms().isEmpty()) {
            groupsToRemove.add(group);
        }
    }

}
