package beldetia.marvin.alignment;

/**
 * Repulsive half of a bowl potential: zero inside the (scaled) tolerance,
 * a parabola in a transition zone beyond it, and a line further out.
 */
class ExternalHalfBowlPotential extends BowlFunction implements PotentialFunction {

    public static final double EXTERNAL_RADIUS_SCALE = 0.9;

    /**
     * The tolerance scaled by EXTERNAL_RADIUS_SCALE.
     */
    private final double tolerance;

    /**
     * @param tolerance The full tolerance is this value
     * @param weight    The weight of the potential
     */
    ExternalHalfBowlPotential(double weight, double tolerance) {
        super(weight, weight / 2);
        // Stored scaled, so the gradient starts at 90% of the given tolerance. For 2.0 the stored
        // value is 1.8. getTolerance() undoes the scaling.
        this.tolerance = tolerance * EXTERNAL_RADIUS_SCALE;
    }

    @Override
    public double functionValue(double x) {
        return function(x, this.tolerance, true);
    }

    @Override
    public double getTolerance() {
        return tolerance / EXTERNAL_RADIUS_SCALE;
    }

    @Override
    public boolean isOk(double x) {
        // Tests the unscaled tolerance, so points between 0.9 and 1.0 times it pass even though
        // their gradient is already nonzero.
        return x < getTolerance();
    }

    @Override
    public PotentialType getType() {
        return PotentialType.HALF_BOWL;
    }

    @Override
    public double functionDerivateDividedByDist(double dist) {

        final double r0 = tolerance;
        // s = 1 selects the outer side only.
        final double s = 1.0;
        final double h = hAbs * s;
        final double x = dist;

        // Inside the tolerance the boundary itself counts, so x = r0 has no gradient.
        if (s * x <= s * r0) {
            // inside the tolerance (including its boundary) there is no gradient
            return 0.0;
        }

        final double dx = r0 - x;

        // At x = r0 + h both branches give weight*h/(2x), so the two branches meet at that point.
        if (s * x < s * (r0 + h)) {
            //parabola
            return this.weight * dx * dx / (2 * h) / x;

        } else {

            //line
            return -this.weight * (dx + h / 2) / x;     //x must not be 0 ---> s*x >= s*(r0+h)
        }
    }

}
