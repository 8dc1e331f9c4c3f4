package com.beldetia.noam.importers.transformers;

import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMMarkushStructure;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.NOAMReaction;
import com.beldetia.noam.model.SubstructureGroup;

import java.util.Collections;
import java.util.List;

/**
 * As groups can normally be in a molecule, or in the alternatives of those molecules, used in Rgroup definitions,
 * or in the molecules of the reactions, we provide this class, to implement the transformation for each
 * group at one place instead of all those places.
 */
public abstract class GroupTransformer implements NOAMChemicalDocumentTransformer {
    @Override
    public void transform(final NOAMChemicalDocument document) {
        // Visits top-level molecules, every alternative of every R-definition, and reaction
        // reactants, agents and products. Markush scaffolds are not visited.
        transformGroupsOf(document.getMolecules());
        document.getMarkushStructures().forEach(
                markush -> markush.getRDefinitionNames().forEach(rDefName ->
                        transformGroupsOf(markush.getRDefinition(rDefName).getAlternatives())
        ));
        document.getReactions().forEach(
                reaction -> {
                    transformGroupsOf(reaction.getReactants());
                    transformGroupsOf(reaction.getAgents());
                    transformGroupsOf(reaction.getProducts());
                }
        );
    }

    /**
     * Depth-first and post-order: a group's own groups are transformed before the group itself. If
     * A contains B, B is handled first, and subclasses rely on this order.
     */
    protected void transformGroupsOf(final List<NOAMMolecule> molecules) {
        molecules.forEach(
                molecule -> molecule.getGroups().values().forEach(group -> {
                    transformGroupsOf(Collections.singletonList(group));
                    transformGroup(group);
                })
        );
    }

    protected abstract void transformGroup(final SubstructureGroup group);
}
