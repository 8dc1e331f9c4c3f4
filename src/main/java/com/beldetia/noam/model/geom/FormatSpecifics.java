package com.beldetia.noam.model.geom;

/**
 * This class couples the creation of the Point with a mapping of the point positions in the original
 * coordinate space to the target coordinate space.
 *
 */
public interface FormatSpecifics {

    /**
     * Target length that AbstractFormatSpecifics scales getBondLength() onto.
     * NonConvertingFormatSpecifics returns it as its bond length, so the ratio there is 1.
     */
    double CC_BOND_LENGTH_IN_ANGSTROM = 1.54;

    /**
     * @return the number of units that are equivalent with one point
     */
    double getUnitsPerPoint();

    /**
     * @return the bond length specified in units
     */
    double getBondLength();

    /**
     *
     * @return the X coordinate converted to the output coordinate space.
     */
    double applyXCoordinateConversion(double originalValue);

    /**
     *
     * @return the Y coordinate converted to the output coordinate space.
     */
    double applyYCoordinateConversion(double originalValue);

    /**
     *
     * @return the Z coordinate converted to the output coordinate space.
     */
    double applyZCoordinateConversion(double originalValue);

}
