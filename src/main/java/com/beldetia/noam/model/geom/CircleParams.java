package com.beldetia.noam.model.geom;

/**
 * A circular arc: ellipse parameters with equal axes, which also know the arc's signed central angle in degrees
 * (positive counter-clockwise from the start point to the end point).
 */
public final class CircleParams extends EllipseParams {

    private static final double EPSILON = 1.0E-6;

    private final double centralAngle;

    private CircleParams(final double radius, final double centralAngle) {
        super(radius, radius,
                Math.abs(centralAngle) > 180 ? LargeArcFlag.LARGER : LargeArcFlag.SMALLER,
                centralAngle > 0 ? SweepFlag.POSITIVE : SweepFlag.NEGATIVE,
                0);
        this.centralAngle = centralAngle;
    }

    /**
     * The circular arc from start to end with the given central angle in degrees; e.g. (0,0) to (2,0) with 180
     * is a half circle of radius 1.
     *
     * @throws IllegalArgumentException if the angle is 0 or not below 360 in absolute value, or the end points
     *                                  coincide
     */
    public static CircleParams create(final Point start, final Point end, final double centralAngle) {
        if (Math.abs(centralAngle) < EPSILON || Math.abs(centralAngle) >= 360) {
            throw new IllegalArgumentException("Central angle must be non-zero and below 360 degrees: " + centralAngle);
        }
        final double chord = start.distance(end);
        if (chord < EPSILON) {
            throw new IllegalArgumentException("The end points of an arc must differ.");
        }
        final double radius = chord / (2 * Math.sin(Math.toRadians(Math.abs(centralAngle)) / 2));
        return new CircleParams(radius, centralAngle);
    }

    /**
     * The circular arc from start to end through the mid point around a circle whose two foci are both its
     * center.
     *
     * @throws IllegalArgumentException if the foci differ (not a circle) or the radius is 0
     */
    public static CircleParams create(final Point start, final Point end, final Point mid, final Point focus1,
            final Point focus2) {
        if (focus1.distance(focus2) > EPSILON) {
            throw new IllegalArgumentException("The foci of a circle must coincide.");
        }
        final double radius = focus1.distance(start);
        if (radius < EPSILON) {
            throw new IllegalArgumentException("The radius of an arc must be positive.");
        }
        final double startAngle = angle(focus1, start);
        final double counterClockwise = normalize(angle(focus1, end) - startAngle);
        final double toMid = normalize(angle(focus1, mid) - startAngle);
        // The arc runs counter-clockwise when the mid point lies within the counter-clockwise span.
        final double centralAngle = toMid <= counterClockwise ? counterClockwise : counterClockwise - 360;
        return create(start, end, centralAngle);
    }

    /**
     * The circular arc from start to end that the ellipse parameters describe, taking their semi-major axis as the
     * radius; circle parameters are returned as they are.
     */
    public static CircleParams create(final Point start, final Point end, final EllipseParams params) {
        if (params instanceof CircleParams) {
            return (CircleParams) params;
        }
        final double radius = params.getSemiMajorAxis();
        final double ratio = Math.min(1.0, start.distance(end) / (2 * radius));
        double angle = Math.toDegrees(2 * Math.asin(ratio));
        if (params.getLargeArc() == LargeArcFlag.LARGER) {
            angle = 360 - angle;
        }
        return new CircleParams(radius, params.getSweep() == SweepFlag.POSITIVE ? angle : -angle);
    }

    public double getCentralAngle() {
        return centralAngle;
    }

    private static double angle(final Point center, final Point p) {
        return Math.toDegrees(Math.atan2(p.getY() - center.getY(), p.getX() - center.getX()));
    }

    private static double normalize(final double degrees) {
        final double d = degrees % 360;
        return d < 0 ? d + 360 : d;
    }

    @Override
    public boolean equals(final Object o) {
        return super.equals(o) && Double.compare(centralAngle, ((CircleParams) o).centralAngle) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Double.hashCode(centralAngle);
    }
}
