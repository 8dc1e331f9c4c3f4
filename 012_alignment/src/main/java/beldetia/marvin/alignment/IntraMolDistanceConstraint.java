/*
 * Constrains the distance between two points of one molecule, named by the IDs p1ID and p2ID. The
 * ShapeElementNode endpoints are bound later through tryToMap and cleared by reset. While
 * disabledByRing is set, energy and derivative are 0.0, so the constraint stays in its list but
 * contributes nothing.
 */
package beldetia.marvin.alignment;

class IntraMolDistanceConstraint extends MolecularConstraint {

    private final int p1ID;
    private final int p2ID;
    boolean disabledByRing = false;

    IntraMolDistanceConstraint(int p1ID, int p2ID, PotentialFunction pot) {

        // Endpoints start unbound; tryToMap fills them.
        super(null, null, pot);
        this.p1ID = p1ID;
        this.p2ID = p2ID;
    }

    public int getP1ID() {
        return p1ID;
    }

    public int getP2ID() {
        return p2ID;
    }

    @Override
    public String toString() {
        return super.toString() + " Tolerance: " + getTolerance() + " Disabled:" + disabledByRing;
    }

    /**
     * Squared deviation from the potential's target distance: r0 for a quadratic potential, dist0
     * for a bowl, otherwise 0.0 so the raw squared distance is returned; e.g. dist 3.4 with dist0
     * 3.0 gives 0.16.
     */
    public double getMSDComponent() {
        double dist0 = 0.0;
        if (pot instanceof QuadraticPotential) {
            QuadraticPotential q = (QuadraticPotential) pot;
            dist0 = q.getR0();
        }
        if (pot instanceof InternalBowlPotential) {
            InternalBowlPotential b = (InternalBowlPotential) pot;
            dist0 = b.getDist0();
        }

        // Refreshes dist from the current endpoint positions before it is read.
        calcDist();
        double x = dist - dist0;
        return x * x;

    }

    public boolean couldFind(int id1, int id2) {

        // Order-independent, so IDs (5, 2) match a constraint built as (2, 5).
        return (id1 == p1ID && id2 == p2ID) || (id2 == p1ID && id1 == p2ID);

    }

    public boolean tryToMap(ShapeElementNode aa, int pID) throws AlignmentException {

        // The molecule check runs only once the other end is bound, so endpoints may be mapped in
        // either order; if p1ID equals p2ID only node1 is ever set.
        if (pID == p1ID) {
            node1 = aa;
            if (node2 != null && node2.getMolID() != node1.getMolID()) {
                throw new AlignmentException("MolId of the two endponints of the intermolecular distace must be equal");
            }
            return true;
        }


        if (pID == p2ID) {
            node2 = aa;
            if (node1 != null && node2.getMolID() != node1.getMolID()) {
                throw new AlignmentException("MolId of the two endponints of the intermolecular distace must be equal");
            }
            return true;
        }
        return false;
    }

    public double getTolerance() {
        return pot.getTolerance();
    }

    @Override
    public double getEnergy() {
        if (disabledByRing) {
            return 0.0;
        }
        return super.getEnergy();
    }

    @Override
    public double derivateDividedByDist() {
        if (disabledByRing) {
            return 0.0;
        } else {
            return super.derivateDividedByDist();
        }
    }

    public void setDisabledByRing(boolean disabledByRing) {
        this.disabledByRing = disabledByRing;
    }

    public boolean isDisabledByRing() {
        return disabledByRing;
    }

    /**
     * Clears both endpoints before update so stale nodes are not reused.
     */
    public void reset() {
        node1 = null;
        node2 = null;
        update();
    }
}
