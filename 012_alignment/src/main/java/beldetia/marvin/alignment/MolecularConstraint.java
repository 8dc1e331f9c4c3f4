/*
 * Models a constraint between two shape nodes of the same molecule. It is matched when its
 * potential accepts the nodes' current distance, and building one across two molecules throws.
 */
package beldetia.marvin.alignment;

class MolecularConstraint extends Constraint<PotentialFunction> implements Matchable {

    MolecularConstraint() {
        super(null, null, null);
    }

    MolecularConstraint(ShapeElementNode node1, ShapeElementNode node2, PotentialFunction pot) {
        super(node1, node2, pot);
        if (node1 != null && node2 != null) {
            if (node1.getMolID() != node2.getMolID()) throw new UnsupportedOperationException();
        }
    }

    public int getMolID() {
        return node1.getMolID();
    }

    @Override
    public boolean isMatch() {
        // calcDist runs first, so the potential judges a freshly computed dist.
        calcDist();
        return pot.isOk(dist);
    }
}
