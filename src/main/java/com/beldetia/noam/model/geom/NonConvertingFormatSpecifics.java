/*
 * Identity coordinate mapping: each axis returns its input unchanged, so unlike the base class Y
 * is not negated and no bond-length scaling happens.
 */
package com.beldetia.noam.model.geom;

public class NonConvertingFormatSpecifics extends AbstractFormatSpecifics {

    @Override
    public double getUnitsPerPoint() {
        return 1;
    }

    @Override
    public double getBondLength() {
        // Returns the reference C–C length instead of the inherited field.
        return CC_BOND_LENGTH_IN_ANGSTROM;
    }

    @Override
    public double applyXCoordinateConversion(double originalValue) {
        return originalValue;
    }

    @Override
    public double applyYCoordinateConversion(double originalValue) {
        return originalValue;
    }

    @Override
    public double applyZCoordinateConversion(double originalValue) {
        return originalValue;
    }

}
