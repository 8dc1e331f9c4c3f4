/*
 * Holds immutable elliptical-arc parameters, where the two flags choose which of the candidate
 * arcs between a pair of end points is meant. The constructor rejects null flags but accepts any
 * axis and rotation values, so zero, negative or NaN radii are stored unchanged. Equality requires
 * the exact same class, which lets the CircleParams subclass call super.equals and then cast the
 * other object without risk.
 */
package com.beldetia.noam.model.geom;

import java.util.Objects;

/**
 * Parameters of an elliptical arc between two end points, as in the SVG arc command: the two semi axes, the
 * rotation of the x axis (degrees) and the large-arc and sweep flags.
 */
public class EllipseParams {

    public enum LargeArcFlag {
        SMALLER, LARGER
    }

    public enum SweepFlag {
        NEGATIVE, POSITIVE
    }

    private final double semiMajorAxis;
    private final double semiMinorAxis;
    private final LargeArcFlag largeArc;
    private final SweepFlag sweep;
    private final double xAxisRotation;

    public EllipseParams(final double rx, final double ry, final LargeArcFlag largeArc, final SweepFlag sweep,
            final double xAxisRotation) {
        if (largeArc == null) {
            throw new IllegalArgumentException("'largeArc' parameter cannot be null.");
        }
        if (sweep == null) {
            throw new IllegalArgumentException("'sweep' parameter cannot be null.");
        }
        // rx is stored as the semi-major axis with no check that it is the larger of the two
        // radii.
        this.semiMajorAxis = rx;
        this.semiMinorAxis = ry;
        this.largeArc = largeArc;
        this.sweep = sweep;
        this.xAxisRotation = xAxisRotation;
    }

    public double getSemiMajorAxis() {
        return semiMajorAxis;
    }

    public double getSemiMinorAxis() {
        return semiMinorAxis;
    }

    public LargeArcFlag getLargeArc() {
        return largeArc;
    }

    public SweepFlag getSweep() {
        return sweep;
    }

    public double getxAxisRotation() {
        return xAxisRotation;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof, so a CircleParams never equals a plain EllipseParams
        // with the same values.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final EllipseParams other = (EllipseParams) o;
        // Double.compare makes NaN equal to NaN and 0.0 differ from -0.0, matching the boxed
        // Double hashing in hashCode so equal objects hash alike.
        return Double.compare(semiMajorAxis, other.semiMajorAxis) == 0
                && Double.compare(semiMinorAxis, other.semiMinorAxis) == 0
                && Double.compare(xAxisRotation, other.xAxisRotation) == 0
                && largeArc == other.largeArc && sweep == other.sweep;
    }

    @Override
    public int hashCode() {
        return Objects.hash(semiMajorAxis, semiMinorAxis, largeArc, sweep, xAxisRotation);
    }
}
