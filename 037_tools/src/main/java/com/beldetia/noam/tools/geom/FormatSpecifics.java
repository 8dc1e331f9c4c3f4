package com.beldetia.noam.tools.geom;

import com.beldetia.noam.model.geom.Point;

/**
 * Per-format unit scale, reference bond length and point mapping used during creation.
 */
public interface FormatSpecifics {
        double CC_BOND_LENGTH_IN_ANGSTROM = 1.54;
        double getUnitsPerPoint();
        double getBondLength();
        Point transform(Point original);
}
