/*
 * Constraint between two shape nodes whose inherited potential field pot switches between two
 * potentials. One is an expanding potential, used when no target distance is given. The other is a
 * quadratic potential whose target distance is set through setDist0. Both potentials are built
 * once in the constructor and reused.
 */
package beldetia.marvin.alignment;

class MinMaxConstraint
extends MolecularConstraint {

    private final QuadraticPotential qp;
    private final ExpandingPotential ep;

    MinMaxConstraint(double vdw) {
        double weight = MinMaxDistance.WEIGHT;
        qp = new QuadraticPotential(vdw, weight, 0);
        ep = new ExpandingPotential(weight);
        pot = ep;
    }

    /**
     * -1 is the sentinel for the expanding potential. Any other value becomes r0 of the quadratic
     * potential, so setDist0(3.2) makes qp active with r0 = 3.2.
     */
    public void setDist0(double dist0) {
        if (dist0 == -1) {
            pot = ep;
        } else {
            qp.setR0(dist0);
            pot = qp;
        }
    }

    /**
     * True only while the active potential reports PotentialType.EXPANDING.
     */
    public boolean isExtend() {
        return getPotentialType() == PotentialType.EXPANDING;
    }

    public String toString() {
        return super.toString() + " isExtend: " + isExtend() + " weight : " + this.pot.getWeight();
    }

    public void setAtom1(ShapeElementNode atom) {
        node1 = atom;
    }

    public void setAtom2(ShapeElementNode atom) {
        node2 = atom;
    }

    /**
     * Clears both endpoints. Callers such as isNull in MinMaxDistance then treat the constraint as
     * unset.
     */
    public void resetNodes() {
        node1 = null;
        node2 = null;
    }
}
