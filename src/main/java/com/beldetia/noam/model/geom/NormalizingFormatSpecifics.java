package com.beldetia.noam.model.geom;

/**
 * Normalizes the coordinate values based on the input bond length to a bond length of
 * {@link #CC_BOND_LENGTH_IN_ANGSTROM} coordinate units.
 */
public class NormalizingFormatSpecifics extends AbstractFormatSpecifics {

    public NormalizingFormatSpecifics(double bondLength) {
        super(bondLength);
    }

    @Override
    public double applyCoordinateConversion(double value) {
        return value * CC_BOND_LENGTH_IN_ANGSTROM / getBondLength();
    }

    @Override
    public double applyYCoordinateConversion(double originalValue) {
        return applyCoordinateConversion(originalValue);
    }

    @Override
    public double getUnitsPerPoint() {
        return 1;
    }

}
