/*
 * Format settings that leave points unchanged, with one unit per point and the carbon–carbon bond
 * length.
 */
package com.beldetia.noam.tools.geom;

import com.beldetia.noam.model.geom.Point;

public class NonConvertingFormatSpecifics implements FormatSpecifics {
    @Override
    public double getUnitsPerPoint() { return 1.0; }
    @Override
    public double getBondLength() { return CC_BOND_LENGTH_IN_ANGSTROM;}
    @Override
    public Point transform(Point original) { return original; }
}
