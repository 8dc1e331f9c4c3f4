package com.beldetia.calculations.elemanal;

import beldetia.struc.Molecule;

/**
 * Creates {@link ElementalAnalysis} objects.
 */
public final class ElementalAnalysisFactory {

    private ElementalAnalysisFactory() {
    }

    /**
     * Analyses a molecule.
     * @param mol the molecule
     * @param ignorePseudoLabels true to leave pseudo atoms out of the atom count too
     * @return the analysis
     */
    public static ElementalAnalysis createAnalysis(Molecule mol, boolean ignorePseudoLabels) {
        return new ElementalAnalysis(mol, ignorePseudoLabels);
    }
}
