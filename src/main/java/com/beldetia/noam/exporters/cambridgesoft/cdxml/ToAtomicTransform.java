/*
 * Scales document coordinates into atomic units, so that a bond 30 units long becomes 1.54 long.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.tools.geom.Transform;

/**
 * Converts Document unit to Atomic unit
 *
 * In Atomic unit bond length is 1.54 angstrom
 */
class ToAtomicTransform implements Transform {

    static final double UNITS_PER_POINT = 1.0;

    protected double transformToAtomic(double value) {
        double averageBondLengthAtomic = 1.54;
        double averageBondLengthPointUnits = 30;
        // The factor is 1.54 / 30; for example, 15 gives 0.77 and 60 gives 3.08. All three axes
        // are scaled, Z included.
        return averageBondLengthAtomic * value / averageBondLengthPointUnits;
    }

    @Override public Point transform(Point p) {
        return new Point(
            transformToAtomic(p.getX()),
            transformToAtomic(p.getY()),
            transformToAtomic(p.getZ()));
    }
}
