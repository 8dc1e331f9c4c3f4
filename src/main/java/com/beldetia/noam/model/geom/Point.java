/*
 * Represents an immutable point with three double coordinates, plus a mutable Builder that sets
 * them one at a time. Equality goes through Double.compare, so 0.0 and -0.0 differ while NaN
 * equals NaN. hashCode folds the same three values with the multiplier 31, so points that are
 * equal always hash alike.
 */
package com.beldetia.noam.model.geom;

/**
 * An immutable point (or vector) in the document's coordinate space. A missing z is 0.
 */
public final class Point {

    /** The origin, (0, 0, 0). */
    public static final Point ORIGO = new Point(0, 0, 0);

    private final double x;
    private final double y;
    private final double z;

    public Point(final double x, final double y) {
        // Delegating with z 0 makes a 2D point equal to its 3D twin, e.g. new Point(1, 2) equals
        // new Point(1, 2, 0).
        this(x, y, 0);
    }

    public Point(final double x, final double y, final double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /**
     * The Euclidean distance to the other point, e.g. (0,0,0) to (3,4,0) is 5.
     */
    public double distance(final Point other) {
        final double dx = x - other.x;
        final double dy = y - other.y;
        final double dz = z - other.z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // instanceof suffices because the class is final, so no subclass can make equality
        // asymmetric.
        if (!(o instanceof Point)) {
            return false;
        }
        final Point other = (Point) o;
        return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0 && Double.compare(z, other.z) == 0;
    }

    @Override
    public int hashCode() {
        int result = Double.hashCode(x);
        result = 31 * result + Double.hashCode(y);
        return 31 * result + Double.hashCode(z);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }

    /**
     * Builds a point coordinate by coordinate; unset coordinates are 0.
     */
    public static final class Builder {

        private double x;
        private double y;
        private double z;

        public Builder withX(final double x) {
            this.x = x;
            return this;
        }

        public Builder withY(final double y) {
            this.y = y;
            return this;
        }

        public Builder withZ(final double z) {
            this.z = z;
            return this;
        }

        /**
         * Each call copies the current fields into a new Point, so the builder can be changed and
         * reused without altering points it built earlier.
         */
        public Point build() {
            return new Point(x, y, z);
        }
    }
}
