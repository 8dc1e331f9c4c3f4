package com.beldetia.noam.importers.transformers;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Molecule;

import java.util.Collections;
import java.util.List;

/**
 * Transforms groups that exist within a {@link ChemicalDocument} including those that exist
 * in its components.
 */
public abstract class GroupTransformer implements ChemicalDocumentTransformer {
    @Override
    public void transform(ChemicalDocument document) {
        // Covers top-level molecules, every alternative of every Markush R-definition, and the
        // reactants, agents and products of every reaction.
        transformGroupsOf(document.getMolecules());
        document.getMarkushStructures()
            .forEach(markush -> markush.getRDefinitionNames()
                .forEach(rDefName -> transformGroupsOf(markush.getRDefinition(rDefName).getAlternatives())));
        document.getReactions().forEach(reaction -> {
            transformGroupsOf(reaction.getReactants());
            transformGroupsOf(reaction.getAgents());
            transformGroupsOf(reaction.getProducts());
        });
    }

    /**
     * Post-order: a group's subgroups are transformed before the group itself, at any nesting
     * depth.
     */
    protected void transformGroupsOf(List<Molecule> molecules) {
        molecules
            .forEach(molecule -> molecule.getGroups().values().forEach(group -> {
                transformGroupsOf(Collections.singletonList(group)); // recursive call on subgroups
                transformGroup(group); // transformation of this group, subgroups already taken care of
            }));
    }

    /**
     * Transforms {@code group} in place.
     *
     * @param group The {@link Group} being transformed in place.
     */
    protected abstract void transformGroup(Group group);
}
