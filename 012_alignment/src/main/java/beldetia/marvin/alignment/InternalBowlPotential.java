/*
 * Gives a flat-bottomed distance potential around dist0 whose wall depends on the side x lies on.
 * Above dist0 the wall starts at dist0 + 0.7·tolerance, and at or below it starts at dist0 −
 * 0.7·tolerance. BowlFunction evaluates the value and derivative from that start. isOk uses the
 * full tolerance.
 */
package beldetia.marvin.alignment;

//internal bowl is called is in contrast with the frame bowl potential which
//prevents ligands to exceed the frame
class InternalBowlPotential extends BowlFunction implements PotentialFunction {

    public static final double INTERNAL_RADIUS_SCALE = 0.7;
    double dist0;
    double tolerance;

    InternalBowlPotential(double weight, double tolerance, double dist0) {
        super(weight, weight / 2.0);
        this.dist0 = dist0;
        this.tolerance = tolerance;
    }

    public double functionValue(double x) {
        double r0;
        boolean isIncrease;
        // Example with dist0 3.0 and tolerance 1.0: x 3.5 gives r0 3.7 on the increasing side, x
        // 2.5 gives r0 2.3, and x exactly 3.0 takes the lower branch.
        if (x > dist0) {
            isIncrease = true;
            r0 = dist0 + tolerance * INTERNAL_RADIUS_SCALE;
        } else {
            isIncrease = false;
            r0 = dist0 - tolerance * INTERNAL_RADIUS_SCALE;
        }
        return function(x, r0, isIncrease);
    }

    private double getFunctionDerivate(double x) {
        double r0;
        boolean isIncrease;
        if (x > dist0) {
            isIncrease = true;
            r0 = dist0 + tolerance * INTERNAL_RADIUS_SCALE;
        } else {
            isIncrease = false;
            r0 = dist0 - tolerance * INTERNAL_RADIUS_SCALE;
        }
        return functionDeriv(x, r0, isIncrease);
    }

    public double getDist0() {
        return dist0;
    }

    public double getTolerance() {
        return tolerance;
    }

    @Override
    public boolean isOk(double x) {
        // Uses the unscaled tolerance, so with dist0 3.0 and tolerance 1.0 it accepts 2.0 < x <
        // 4.0, wider than the 2.3–3.7 wall starts.
        return Math.abs(x - dist0) < tolerance;
    }

    public PotentialType getType() {
        return PotentialType.BOWL;
    }

    @Override
    public double functionDerivateDividedByDist(double dist) {
        // Guards the division by dist below.
        if (dist < 1.0E-6) {
            throw new UnsupportedOperationException("distance too small");
        }
        return getFunctionDerivate(dist) / dist;
    }
}
