package com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel;

/**
 * One moiety of the scaffold's coefficient table: its first atom and the coefficient range.
 */
public class VMNMoiety {

    private int firstAtomNumber;
    private int minimumCoefficient;
    private int maximumCoefficient;

    public void setFirstAtomNumber(int firstAtomNumber) {
        this.firstAtomNumber = firstAtomNumber;
    }

    public void setMinimumCoefficient(int minimumCoefficient) {
        this.minimumCoefficient = minimumCoefficient;
    }

    public void setMaximumCoefficient(int maximumCoefficient) {
        this.maximumCoefficient = maximumCoefficient;
    }
}
