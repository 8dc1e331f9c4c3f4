/*
 * Converts input drawing coordinates into the layout coordinate system through three transforms
 * that transform applies in a fixed order: unit conversion, a Y-axis flip, then an optional
 * rescale. Each subclass supplies only its units per point, which the unit conversion reads. The
 * bond length field defaults to 28 and is the only mutable state. It decides whether the rescale
 * step runs at all.
 */
package com.beldetia.noam.importers.cambridgesoft;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.tools.geom.FormatSpecifics;
import com.beldetia.noam.tools.geom.Transform;

public abstract class AbstractFormatSpecifics implements FormatSpecifics {

    static final double BOND_LENGTH = 28.0;

    private double bondLength;

    public AbstractFormatSpecifics() {
        bondLength = BOND_LENGTH;
    }

    public double getBondLength() {
        return bondLength;
    }

    public void setBondLength(double bondLength) {
        this.bondLength = bondLength;
    }

    // only input coordinate system influences transformations
    // the target is the Noam layout coordinate system with standard bond length
    public Point transform(Point p) {
        Point transformed = new ToAtomicTransform().transform(p);
        transformed = new YInvertTransform().transform(transformed);

        // Lengths within 0.001 of the default skip the rescale because its factor would be about
        // 1; an exact double comparison could miss such values.
        if (Math.abs(bondLength - BOND_LENGTH) < 0.001) {
            return transformed;
        }
        return new ScaleTransform(bondLength).transform(transformed);
    }

    /**
     * Kept non-static so that it can call getUnitsPerPoint on the enclosing instance.
     */
    private class ToAtomicTransform implements Transform {

        protected double transformToAtomic(double value) {
            // Thirty points' worth of raw units map to one CC_BOND_LENGTH_IN_ANGSTROM; for CDX
            // that is 30 × 65536 = 1,966,080 units.
            return value * CC_BOND_LENGTH_IN_ANGSTROM / (30.0 * getUnitsPerPoint());
        }

        @Override
        public Point transform(Point p) {
            return new Point(transformToAtomic(p.getX()), transformToAtomic(p.getY()), transformToAtomic(p.getZ()));
        }
    }

    /**
     * CDX, CDXML has positive Y axis downwards but formats supported by Noam is positive Y axis upwards
     */
    private static class YInvertTransform implements Transform {

        @Override
        public Point transform(Point p) {
            return new Point(p.getX(), -p.getY(), p.getZ());
        }
    }

    private static class ScaleTransform implements Transform {

        private final double scale;

        ScaleTransform(double bondLength) {
            // This is the inverse ratio: a bond length of 14 gives 28 / 14 = 2, doubling
            // coordinates.
            scale = BOND_LENGTH / bondLength;
        }

        @Override
        public Point transform(Point point) {
            // Z is left unscaled; only the planar drawing coordinates are stretched.
            return new Point(scale * point.getX(), scale * point.getY(), point.getZ());
        }
    }
}
