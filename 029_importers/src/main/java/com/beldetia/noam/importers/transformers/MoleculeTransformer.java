/*
 * Calls transformMolecule on each top-level molecule, then on every alternative of every
 * R-definition of each Markush structure, then on the reactants, agents and products of each
 * reaction, in that order. Unlike the group traversal, it does not descend into groups, and
 * Markush scaffolds are not visited.
 */
package com.beldetia.noam.importers.transformers;

import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMMarkushStructure;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.NOAMReaction;

public abstract class MoleculeTransformer implements NOAMChemicalDocumentTransformer {
    public void transform(final NOAMChemicalDocument document) {
        document.getMolecules().forEach(this::transformMolecule);
        document.getMarkushStructures().forEach(
                markush -> markush.getRDefinitionNames().forEach(rDefName ->
                        markush.getRDefinition(rDefName).getAlternatives().forEach(this::transformMolecule)
                ));
        document.getReactions().forEach(
                reaction -> {
                    reaction.getReactants().forEach(this::transformMolecule);
                    reaction.getAgents().forEach(this::transformMolecule);
                    reaction.getProducts().forEach(this::transformMolecule);
                }
        );
    }

    protected abstract void transformMolecule(final NOAMMolecule molecule);
}
