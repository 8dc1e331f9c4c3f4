package com.beldetia.noam.tools.geom;

/**
 * Holds format-specific information and coordinate system conversion methods needed for coordinate conversion.
 * Suggestions for conversion: 1. normalization (bond length), 2. point conversion, 3. coordinate system adaptation
 */
public interface FormatSpecifics {

    /**
     * Constant for C-C bond length
     */
    double CC_BOND_LENGTH_IN_ANGSTROM = 1.54;

    /**
     *
     * @return the conversion unit for points.
     */
    double getUnitsPerPoint();

    /**
     * Return the bond length of the file format, this value is needed for normalization.
     * @return bond length
     */
    double getBondLength();

    /**
     * Each axis is converted separately so an implementation can scale or flip one axis alone; the
     * abstract base negates only Y.
     */
    double applyXCoordinateConversion(double originalValue);

    double applyYCoordinateConversion(double originalValue);

    double applyZCoordinateConversion(double originalValue);

}
