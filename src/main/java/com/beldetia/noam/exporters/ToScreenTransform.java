/*
 * Scales each coordinate of a point by bondLength times unitsPerPoint, divided by
 * FormatSpecifics.CC_BOND_LENGTH_IN_ANGSTROM.
 */
package com.beldetia.noam.exporters;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.tools.geom.FormatSpecifics;
import com.beldetia.noam.tools.geom.Transform;

public class ToScreenTransform implements Transform {

    private final double bondLength;
    private final double unitsPerPoint;

    public ToScreenTransform(double bondLength, double unitsPerPoint) {
        this.bondLength = bondLength;
        this.unitsPerPoint = unitsPerPoint;
    }

    @Override
    public Point transform(Point p) {
        return new Point(transformToFormat(p.getX()), transformToFormat(p.getY()), transformToFormat(p.getZ()));
    }

    /**
     * A value equal to that constant maps to bondLength * unitsPerPoint, for example 30 with
     * bondLength 30 and unitsPerPoint 1; zero stays zero.
     */
    private double transformToFormat(double value) {
        return value * bondLength * unitsPerPoint / FormatSpecifics.CC_BOND_LENGTH_IN_ANGSTROM;
    }
}
