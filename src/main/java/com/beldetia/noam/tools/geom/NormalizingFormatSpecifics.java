package com.beldetia.noam.tools.geom;

/**
 * Performs normalization with the supplied bond length. And the conversion is only base pt -> angstrom.
 *
 */
public class NormalizingFormatSpecifics extends AbstractFormatSpecifics {
    public NormalizingFormatSpecifics(double bondLength) {
        super(bondLength);
    }

    /**
     * Skips the division by units per point. Example: value 3.0, bond length 1.5 gives 3.08.
     */
    @Override
    public double applyCoordinateConversion(double value) {
        return value * CC_BOND_LENGTH_IN_ANGSTROM / getBondLength();
    }

    /**
     * Y is not flipped here, unlike the base class.
     */
    @Override
    public double applyYCoordinateConversion(double originalValue) {
        return applyCoordinateConversion(originalValue);
    }

    @Override
    public double getUnitsPerPoint() {
        return 1.0;
    }
}
