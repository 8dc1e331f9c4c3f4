package com.beldetia.noam.model.geom;

public class Arc2D extends Arc {

    public Arc2D(Point start, Point mid, Point end, Point focus1, Point focus2) {
        super(start, mid, end, focus1, focus2);

        // These checks run after the superclass ones, so a point set failing both reports
        // IllegalStateException first.
        validateZis0(start);
        validateZis0(mid);
        validateZis0(end);
        validateZis0(focus1);
        validateZis0(focus2);
    }

    private void validateZis0(Point point) {
        if (0. != point.getZ()) {
            throw new IllegalArgumentException("Z-coordinate must be 0.");
        }
    }

    /**
     * The signed central angle of the arc in degrees, measured around the first focus (the center of a circle):
     * positive when the arc runs counter-clockwise from start through mid to end, e.g. start (1,0), mid (0,1) and
     * end (-1,0) around the origin give 180.
     */
    public double getArcAngle() {
        final double startAngle = angleAroundFocus(getStart());
        final double counterClockwise = normalize(angleAroundFocus(getEnd()) - startAngle);
        final double toMid = normalize(angleAroundFocus(getMid()) - startAngle);
        return toMid <= counterClockwise ? counterClockwise : counterClockwise - 360;
    }

    private double angleAroundFocus(Point point) {
        return Math.toDegrees(Math.atan2(point.getY() - getFocus1().getY(), point.getX() - getFocus1().getX()));
    }

    private static double normalize(double degrees) {
        final double d = degrees % 360;
        return d < 0 ? d + 360 : d;
    }
}
