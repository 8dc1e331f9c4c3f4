package com.beldetia.noam.model.geom;

/**
 * Parameters of an arc can be used to describe an arc. This object represents it.
 */
public final class ArcParams {
    /**
     * Angle by which the ellipse's x axis is turned; only stored and compared here, so the unit is
     * whatever callers use.
     */
    private final double xAxisRotation;
    private final double rx;
    private final double ry;
    private final LargeArcFlag largeArc;
    private final SweepFlag sweep;

    /**
     * Enum that can be used to determine if the arc should be greater than or less than 180 degrees.
     */
    public enum LargeArcFlag{
        SMALLER, LARGER
    }

    /**
     * Selects between the arcs that satisfy the other parameters by the side on which the arc is drawn.
     */
    public enum SweepFlag{
        NEGATIVE, POSITIVE
    }

    public ArcParams(double rx, double ry, LargeArcFlag largeArc, SweepFlag sweep, double xAxisRotation){
        // Both flags are required so that equals and hashCode can use them without null checks.
        if (largeArc == null) {
            throw new IllegalArgumentException("'largeArc' parameter cannot be null.");
        }
        if (sweep == null) {
            throw new IllegalArgumentException("'sweep' parameter cannot be null.");
        }

        this.rx = rx;
        this.ry = ry;
        this.largeArc = largeArc;
        this.sweep = sweep;
        this.xAxisRotation = xAxisRotation;
    }

    /**
     * @return the rx value
     */
    public double getRx() {
        return rx;
    }

    /**
     * @return the ry value
     */
    public double getRy() {
        return ry;
    }

    /**
     * @return the largeArc flag
     */
    public LargeArcFlag getLargeArc() {
        return largeArc;
    }

    /**
     * @return the sweep flag
     */
    public SweepFlag getSweep() {
        return sweep;
    }

    /**
     * @return the x-axis-rotation
     */
    public double getXAxisRotation() {
        return xAxisRotation;
    }

    /**
     *
     * @return focus of the ellipse
     */
    public double getFocus(){
        // Half the distance between the foci, e.g. rx=5, ry=3 gives 4. Returns NaN when ry is
        // larger than rx.
        return Math.sqrt(rx*rx - ry*ry);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ArcParams arcParams = (ArcParams) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching the
        // doubleToLongBits values used in hashCode.
        if (Double.compare(arcParams.xAxisRotation, xAxisRotation) != 0) return false;
        if (Double.compare(arcParams.rx, rx) != 0) return false;
        if (Double.compare(arcParams.ry, ry) != 0) return false;
        if (largeArc != arcParams.largeArc) return false;
        return sweep == arcParams.sweep;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(xAxisRotation);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(rx);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(ry);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        // Never null, because the constructor rejects null flags.
        result = 31 * result + largeArc.hashCode();
        result = 31 * result + sweep.hashCode();
        return result;
    }
}
