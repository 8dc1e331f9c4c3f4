/*
 * Collects groups whose wrapped Sgroup implements the RemovableSgroup marker during
 * super.transform. It then removes each one from its owning molecule and deletes its atoms from
 * the underlying structure. The instanceof check guarantees that the later GroupWrapper cast
 * succeeds.
 */
package com.beldetia.noam.connector;

import com.beldetia.noam.importers.transformers.GroupTransformer;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.SubstructureGroup;

import java.util.Collection;
import java.util.HashSet;

/**
 *
 * Removes the groups wrapping a RemovableSgroup from the document, together
 * with their atoms.
 *
 */
public class RemoveRemovableSGroups extends GroupTransformer {

    private Collection<SubstructureGroup> groupsToRemove;

    @Override
    public void transform(NOAMChemicalDocument document) {
        groupsToRemove = new HashSet<>();
        super.transform(document);
        groupsToRemove.forEach(group -> {
            MoleculeWrapper ownerMoleculeWrapper = ((GroupWrapper) group).getOwnerMoleculeWrapper();
            ownerMoleculeWrapper.removeGroup(group);
            // Runs after removeGroup, so it relies on the group still listing its atoms; each atom
            // must be a MolAtomWrapper.
            group.getAtoms().forEach(noamAtom -> ownerMoleculeWrapper.wrappedObject.removeAtom(((MolAtomWrapper) noamAtom).getWrappedObject(), 0));
        });
    }

    protected void transformGroup(SubstructureGroup group) {
        if (group instanceof GroupWrapper && ((GroupWrapper) group).getWrappedObject() instanceof RemovableSgroup) {
            groupsToRemove.add(group);
        }
    }

}
