/*
 * Converts format coordinates by scaling to a 1.54 C-C bond length and dividing by units per
 * point; Y is negated first.
 */
package com.beldetia.noam.tools.geom;

public abstract class AbstractFormatSpecifics implements FormatSpecifics {

    private double bondLength;

    protected AbstractFormatSpecifics() {
    }

    protected AbstractFormatSpecifics(double bondLength) {
        this.bondLength = bondLength;
    }

    @Override
    public double getBondLength() {
        return bondLength;
    }

    @Override
    public double applyXCoordinateConversion(double originalValue) {
        return applyCoordinateConversion(originalValue);
    }

    @Override
    public double applyYCoordinateConversion(double originalValue) {
        return applyCoordinateConversion(-originalValue);
    }

    @Override
    public double applyZCoordinateConversion(double originalValue) {
        return applyCoordinateConversion(originalValue);
    }

    protected double applyCoordinateConversion(double originalValue) {
        // Example: bond length 2.0, 1.0 unit per point, value 10 gives 10 * 1.54 / 2.0 / 1.0 =
        // 7.7.
        return originalValue * CC_BOND_LENGTH_IN_ANGSTROM / getBondLength() / getUnitsPerPoint();
    }
}
