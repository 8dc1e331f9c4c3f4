package com.beldetia.noam.tools.geom;

import com.beldetia.noam.model.geom.Point;

/**
 * Per-format unit scale, reference bond length and point mapping used during creation.
 */
public interface FormatSpecifics {
        double CC_BOND_LENGTH_IN_ANGSTROM = 1.54;
        double getUnitsPerPoint();
        double getBondLength();
        /**
         * Maps a point read from the format to model coordinates. By default each axis goes
         * through its own conversion below.
         */
        default Point transform(Point original) {
                return new Point(applyXCoordinateConversion(original.getX()),
                        applyYCoordinateConversion(original.getY()),
                        applyZCoordinateConversion(original.getZ()));
        }

        /**
         * Each axis is converted separately so an implementation can scale or flip one axis alone;
         * unconverted axes keep their value.
         */
        default double applyXCoordinateConversion(double originalValue) {
                return originalValue;
        }

        default double applyYCoordinateConversion(double originalValue) {
                return originalValue;
        }

        default double applyZCoordinateConversion(double originalValue) {
                return originalValue;
        }
}
