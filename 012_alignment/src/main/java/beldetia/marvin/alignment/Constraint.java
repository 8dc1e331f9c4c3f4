package beldetia.marvin.alignment;

import java.text.DecimalFormat;

/**
 * Represents a constraint describing the relative position between two points.
 * <p>
 * A {@link Constraint} is always built by two {@link ShapeElement} instances.
 * The relative position between them is described by
 * an instance of the generic parameter type.
 * <p>
 * pot: describes the potential function of the given constraint.
 * Constructor needs to be called with this parameter.
 */
class Constraint<T extends PotentialFunction> implements Interaction {

    ShapeElement    node1;
    ShapeElement    node2;

    T pot;

    /**
     * The distance between the two nodes, -1 if not yet calculated.
     */
    double dist = -1.0;

    Constraint(final ShapeElement node1, final ShapeElement node2, final T pot) {
        this.node1 = node1;
        this.node2 = node2;
        this.pot = pot;
    }

    @Override
     public ShapeElement getNode1() {
         return node1;
     }

    @Override
     public ShapeElement getNode2() {
         return node2;
     }

    /**
     * The distance is recomputed on every call, so the cached value is never stale here.
     */
    @Override
    public double getEnergy() {
        calcDist();
        return pot.functionValue(dist);
    }

    @Override
    public double derivateDividedByDist() {
        calcDist();
        return pot.functionDerivateDividedByDist(dist);
    }

    /**
     * -1 marks the distance as unknown, and toString() relies on that marker.
     */
    @Override
    public void update() {
        dist = -1.0;
    }

    void calcDist() {
        dist = Math.sqrt(getDistSQ());
    }

    @Override
    public double getDistSQ() {
        return node1.getDistSQ(node2);
    }

    public PotentialType getPotentialType() {
        return pot.getType();
    }

    /**
     * Both nodes must be set before energy or distance calls, which dereference them.
     */
    public boolean isAssigned() {
        return (node1 != null && node2 != null);
    }

    @Override
    public double getDist() {
        calcDist();
        return dist;
    }

    /**
     * For debug purposes. Calculates the distance if it is not yet known.
     */
    @Override
    public String   toString() {
        if (dist == -1 && node1 != null && node2 != null) {
            dist = Math.sqrt(node1.getDistSQ(node2));
        }

        final DecimalFormat df = new DecimalFormat("0.000");

        String s = "";

        // Yields an empty string when a node or its coordinates are missing.
        if (node1 != null && node2 != null
                && node1.crd != null && node2.crd != null) {
            s += node1 + " " + node2;
            s += " Dist: " + df.format(dist) + " " + getPotentialType().toString();
        }

        return s;
    }

    /**
     * Order-independent, so (a,b) matches (b,a). node1 and node2 of this constraint must be
     * non-null.
     */
    public boolean hasSameNodes(Constraint<?> c) {
        return (node1.equals(c.node1) && node2.equals(c.node2)
                || node2.equals(c.node1) && node1.equals(c.node2));
    }
}
