package com.beldetia.search;

import beldetia.struc.MoleculeGraph;

/**
 * The aromatization methods a search may apply to its query and target. The names are the codes
 * of the standardizer's Aromatize action types.
 */
public enum AromatizationMethod {
    /** No aromatization. */
    NONE(0),
    /** Basic aromatization. */
    BASIC(MoleculeGraph.AROM_BASIC),
    /** General (Daylight-like) aromatization. */
    GENERAL(MoleculeGraph.AROM_GENERAL),
    /** Loose aromatization. */
    LOOSE(MoleculeGraph.AROM_LOOSE),
    /** Aromatization that also marks ambiguous rings. */
    AMBIGUOUS(MoleculeGraph.AROM_AMBIGUOUS);

    private final int method;

    AromatizationMethod(int method) {
        this.method = method;
    }

    /**
     * @return the method constant of {@link MoleculeGraph#aromatize(int)}, 0 for none
     */
    public int getMoleculeGraphMethod() {
        return method;
    }
}
