package com.beldetia.noam.importers.transformers;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;

/**
 * Some file formats store {@link MarkushStructure}s' scaffold as
 * a {@link com.beldetia.noam.model.Molecule} mistakenly.
 *
 * It can look weird when a molecule is not "visible", even if it is floating with its elements.
 * It shouldn't appear in the {@link ChemicalDocument}, also because it would make it a
 * multi component document, which is not true by any means.
 *
 * This class checks whether such a case appears in an {@link ChemicalDocument} and
 * transforms the document accordingly.
 */
public class MisplacedMarkushScaffoldTransformer implements ChemicalDocumentTransformer {
    @Override
    public void transform(ChemicalDocument document) {
        // Acts only when there is exactly one Markush structure and exactly one molecule.
        // Otherwise the document is left as is.
        if (!(document.getMarkushStructures().size() == 1 && document.getMolecules().size() == 1)) {
            return;
        }

        MarkushStructure markush = document.getMarkushStructures().get(0);
        if (markush.getScaffold() instanceof Molecule) {
            Molecule scaffoldAsMolecule = (Molecule)markush.getScaffold();
            // Only an atomless scaffold is replaced. The single document molecule becomes the
            // scaffold and leaves the molecule list, so no top-level molecules remain.
            if (scaffoldAsMolecule.getAtoms().isEmpty()) {
                Molecule danglingMolecule = document.getMolecules().get(0);
                markush.setScaffold(danglingMolecule);
                document.removeMolecule(danglingMolecule);
            }
        }
    }
}
