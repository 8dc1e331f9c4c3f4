/*
 * Applies transformMolecule to every molecule reachable from the document: its top-level
 * molecules, then each alternative of every Markush R-definition, then each reaction's reactants,
 * agents and products.
 */
package com.beldetia.noam.importers.transformers;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Molecule;

/**
 * Transforms all the molecules in the whole {@link ChemicalDocument} in place.
 */
public abstract class MoleculeTransformer implements ChemicalDocumentTransformer {
    @Override
    public void transform(ChemicalDocument document) {
        document.getMolecules().forEach(this::transformMolecule);
        document.getMarkushStructures()
            .forEach(markush -> markush.getRDefinitionNames()
                .forEach(rDefName -> markush.getRDefinition(rDefName).getAlternatives().forEach(this::transformMolecule)));
        document.getReactions().forEach(reaction -> {
            reaction.getReactants().forEach(this::transformMolecule);
            reaction.getAgents().forEach(this::transformMolecule);
            reaction.getProducts().forEach(this::transformMolecule);
        });
    }

    /**
     * Called once per visited molecule in that order; an implementation changes the molecule in
     * place.
     */
    protected abstract void transformMolecule(Molecule molecule);
}
