/*
 * A pairwise constraint between nodes of two different molecules. Its energy and derivative come
 * from a potential chosen by type, and both drop to zero while the status is DISABLED_GAUSS.
 */
package beldetia.marvin.alignment;

class AlignmentConstraint extends Constraint<PotentialFunction> {
   
    /**
     * Status codes stored in status; only DISABLED_GAUSS changes behaviour in this class, and new
     * constraints start as ENABLED.
     */
    public static final int MATCH_FOUND = 0;
    public static final int ADDED_BY_ORIENTATION = 1;
    public static final int ADDED_BY_USER = 2;
    public static final int ENABLED = 3;
    public static final int DISABLED_GAUSS = 4;
    
    /**
     * The status of this alignment constraint.
     */
    int status = ENABLED;
    
    AlignmentConstraint(ShapeElementNode atom1, ShapeElementNode atom2, double weight, double tolerance, PotentialType pot) {
        super(atom1, atom2, null);
        // Same-molecule pairs are rejected before the potential is built.
        if (atom1.getMolID() == atom2.getMolID()) {
            throw new IllegalArgumentException("MolIDs for alignment constraint cannot be equal: " + atom1.getMolID() + " " + atom2.getMolID());
        }
        changePot(weight, tolerance, pot);
    }
    
    public final void changePot(double weight, double tolerance, PotentialType potToUse) {
        // Each type maps to its own potential class; any other type leaves pot unchanged.
        if (potToUse == PotentialType.QUADRATIC) {
            pot = new QuadraticPotentialZeroR0(weight, tolerance);
        }
        else if (potToUse == PotentialType.HALF_BOWL) {
            pot = new ExternalHalfBowlPotential(weight,tolerance);            
        }
        else if (potToUse == PotentialType.EXPANDING) {
            pot = new ExpandingPotential(weight);            
        }
    }

    @Override
    public String toString() {
        return super.toString()+ "w: " + pot.getWeight() + " status:" + status;
    }
    
    @Override
    public double getEnergy() {
        // Disabled constraints add no energy and no force, but they stay in the list and still
        // count in calcRMSD through getDistSQ and getWeight.
        if (status != DISABLED_GAUSS) {
            return super.getEnergy();
        } else {
            return 0.0;
        }
    }

    @Override
    public double derivateDividedByDist() {
        if (status != DISABLED_GAUSS) {
            return super.derivateDividedByDist();
        } else {
            return 0.0;
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getWeight() {
        return pot.getWeight();
    }

    /**
     * Returns 1 whatever the weight.
     */
    public double getWeightSqrt() {
        return 1;
    }
    
    
    
}
