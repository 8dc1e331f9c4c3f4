/*
 * Gives a one-sided penalty around r0: zero on the allowed side, cubic over a width of hAbs, then
 * quadratic. With increasingPot=true it penalizes x above r0; with false it penalizes x below r0
 * by flipping the sign of h.
 */
package beldetia.marvin.alignment;

class BowlFunction {
    double weight;
    double hAbs;

    BowlFunction(double weight, double h) {
        this.weight = weight;
        this.hAbs = h;
    }

    double function(double x, double r0, boolean increasingPot) {
        double hSign = 1.0;
        if (!increasingPot) {
            hSign = -1.0;
        }

        final double h = hAbs * hSign;

        if (hSign * x <= hSign * r0) {
            return 0;
        }

        double dx = r0 - x;

        if (x * hSign < hSign * (r0 + h)) {
            return (-weight * dx * dx * dx / (6.0 * h));
        } else {
            // The branches meet smoothly: with weight=1, h=1 and r0=0, both give 1/6 at x=1, and
            // both derivatives give 1/2.
            return (weight / 6.0 * (h * h + 3.0 * h * dx + 3.0 * dx * dx));
        }
    }

    double functionDeriv(double x, double r0, boolean increasingPot) {
        double hSign = 1.0;
        if (!increasingPot) {
            hSign = -1.0;
        }

        final double h = hAbs * hSign;

        if (hSign * x <= hSign * r0) {
            return 0;
        }

        double dx = r0 - x;

        if (x * hSign < hSign * (r0 + h)) {
            return (weight * dx * dx / (2.0 * h));
        } else {
            return (-weight * (dx + h / 2.0));
        }
    }

    public double getWeight() {
        return weight;
    }
}
