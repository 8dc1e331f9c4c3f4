/*
 * Gives a linear potential, the input times minus the weight, so larger inputs score lower; value
 * and derivative-over-distance are supported, while tolerance and isOk throw
 * UnsupportedOperationException.
 */
package beldetia.marvin.alignment;

/**
 * ExpandingPotential maximizes the ROI of the two overlapping moleculs
 */
class ExpandingPotential implements PotentialFunction {
    double weight;

    ExpandingPotential(double weight) {
        this.weight = weight;
    }

    /**
     * y = -weight * x
     */
    @Override
    public double functionValue(double x) {
        return -x * weight;
    }

    @Override
    public PotentialType getType() {
        return PotentialType.EXPANDING;
    }

    @Override
    public double getWeight() {
        return weight;
    }

    @Override
    public double getTolerance() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isOk(double x) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double functionDerivateDividedByDist(double dist) {
        // The derivative of -weight*dist is -weight, so dividing by dist gives -weight/dist; for
        // example weight 2 and dist 4 give -0.5. Distances below 1e-06 throw instead of dividing
        // by almost zero.
        if (dist < 1e-06) {
            throw new UnsupportedOperationException("distance too small");
        }
        // y = -weight * dist
        return -1.0 * this.weight / dist;
    }

}
