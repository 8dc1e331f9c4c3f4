package com.beldetia.noam.model.display;

public enum AtomNumberingAlgorithm {
    DEFAULT,
    /**
     * The trailing comma after the last constant is legal Java, and new constants can go after it.
     */
    IUPAC,
    /**
     * No numbering algorithm is applied.
     */
    OFF,
}
