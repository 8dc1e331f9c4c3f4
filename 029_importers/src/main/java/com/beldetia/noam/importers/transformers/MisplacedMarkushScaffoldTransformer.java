/*
 * Moves the document's single molecule into the scaffold slot of its single Markush structure when
 * that scaffold is a molecule with no atoms, and removes the molecule from the document's molecule
 * list.
 */
package com.beldetia.noam.importers.transformers;

import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMMarkushStructure;
import com.beldetia.noam.model.NOAMMolecule;

public class MisplacedMarkushScaffoldTransformer implements NOAMChemicalDocumentTransformer {
    @Override
    public void transform(final NOAMChemicalDocument document) {
        // With zero or several Markush structures or molecules, the document is left unchanged.
        if (1 != document.getMarkushStructures().size() || 1 != document.getMolecules().size()) {
            return;
        }
        final NOAMMarkushStructure markush = document.getMarkushStructures().get(0);
        // A scaffold of any other type, or one that has atoms, is kept.
        if (markush.getScaffold() instanceof NOAMMolecule) {
            final NOAMMolecule scaffoldAsMolecule = (NOAMMolecule) markush.getScaffold();
            if (scaffoldAsMolecule.getAtoms().isEmpty()) {
                final NOAMMolecule danglingMolecule = document.getMolecules().get(0);
                markush.setScaffold(danglingMolecule);
                document.removeMolecule(danglingMolecule);
            }
        }
    }
}
