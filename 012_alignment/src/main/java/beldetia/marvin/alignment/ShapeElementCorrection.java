/*
 * Pairs two shape elements of one molecule into a correction term whose value, derivative and
 * integral come from a pair element function and are multiplied by a parity sign and an adjustable
 * mmsign. The constructor fixes the member atom set and the sign and calls update, which refreshes
 * the pair function and caches the signed derivative and integral that getEnergy, integral and
 * derivateDividedByDist return. Type scales are looked up through two parallel arrays set from
 * outside.
 */
package beldetia.marvin.alignment;

import beldetia.common.util.AbstractIterator;

import java.util.BitSet;
import java.util.Iterator;

/**
 * Correction term between two shape elements of the same molecule, signed by the parity of the member atom count.
 */
@SuppressWarnings("serial")
class ShapeElementCorrection extends ShapeElement implements Interaction {

    private final ShapeElement node1;
    private final ShapeElement node2;
    BitSet members;
    double signedIntegral = 0;
    double derivateDivDist = 0;
    double mmsign = 1;
    private final double sign;
    double[] typeScales;
    int[] possibleTypes;

    /**
     * the elements should be in the same molecule. ringcenters can not be parts of corrections
     */
    ShapeElementCorrection(ShapeElement se1, ShapeElement se2) {
        super(PairFactory.create(se1, se2));
        if (se1.getMolID() != se2.getMolID()) {
            throw new IllegalArgumentException();
        }
        if (se1 instanceof ShapeElementRingCenter || se2 instanceof ShapeElementRingCenter) {
            throw new IllegalArgumentException();
        }
        members = se1.markAtoms(new BitSet());
        BitSet tmp = se2.markAtoms(new BitSet());
        members.or(tmp);
        // A union of at most one atom is rejected, for example two elements that both mark the
        // same single atom.
        if (members.cardinality() <= 1) {
            throw new IllegalArgumentException();
        }
        // An even union count gives -1 and an odd one +1; two atoms give -1, three give +1.
        if (members.cardinality() % 2 == 0) {
            this.sign = -1;
        } else {
            this.sign = 1;
        }
        this.node1 = se1;
        this.node2 = se2;
        update();
    }

    @Override
    public double getDistSQ() {
        final ElementFnPair p = ((ElementFnPair) elementFn);
        return p.getDistance() * p.getDistance();
    }

    @Override
    public final void update() {
        final ElementFnPair p = ((ElementFnPair) elementFn);
        p.update();
        // Both cached values include mmsign as it stands now; a later setMmsign changes them only
        // after update runs again.
        derivateDivDist = p.getDerivateDividedByDist() * sign * mmsign;
        signedIntegral = p.integral() * sign * mmsign;
    }
    
    public void setPossibleTypes(int[] possibleTypes) {
        this.possibleTypes = possibleTypes;
    }
    
    public void setTypeScales(double[] typeScales) {
        this.typeScales = typeScales;
    }
    
    @Override
    public double getTypeScale(int type, NodeColor c) {
        // possibleTypes and typeScales are parallel arrays and must both be set before this is
        // called; the first type that NodeColor treats as the same wins, and no match throws.
        for (int i = 0; i < possibleTypes.length; i++) {
            if (c.isSameType(type, possibleTypes[i])) {
                return typeScales[i];
            }
        }
        throw new UnsupportedOperationException("type scale error");
    }

    @Override
    public String toString() {
        String s = "ShapeCorrection MolID: " + this.getMolID();
        s += members != null ? (" members: " + members) : "";
        return s;
    }

    public Iterator<Integer> getAtomSeqIterator() {
        return new AbstractIterator<Integer>() {

            int pos = -1;

            @Override
            protected Integer computeNext() {
                // Walks the member bits in ascending order, starting at -1 so bit 0 is found.
                int value = members.nextSetBit(pos + 1);
                if (value < 0){
                    return endOfData();
                }
                pos = value;
                return value;
            }

        };
    }

    @Override
    double getValue(double[] crd) {
        // Unlike the cached values, the sign here is applied to a fresh evaluation at the given
        // coordinates.
        return elementFn.getValue(crd) * sign * mmsign;
    }

    @Override
    public double getDist() {
        final ElementFnPair p = ((ElementFnPair) elementFn);
        return p.getDistance();
    }

    @Override
    public double derivateDividedByDist() {
        return derivateDivDist;
    }

    @Override
    public double getEnergy() {
        return signedIntegral;
    }

    @Override
    public ShapeElement getNode1() {
        return node1;
    }

    @Override
    public ShapeElement getNode2() {
        return node2;
    }

    @Override
    public BitSet markAtoms(BitSet b) {
        b.clear();
        b.or(members);
        return b;
    }

    @Override
    public double integral() {
        return signedIntegral;
    }

    public void setMmsign(double mmsign) {
        this.mmsign = mmsign;
    }

    @Override
    public boolean equalsForDisabling(ShapeElement al) {
        if (al instanceof ShapeElementCorrection) {
            ShapeElementCorrection other = ((ShapeElementCorrection) al);
            if (al.getMolID() != molID) {
                return false;
            }
            BitSet tmp = new BitSet();
            other.markAtoms(tmp);
            // Two corrections of the same molecule count as equal for disabling when they share at
            // least one atom.
            tmp.and(this.members);
            return tmp.cardinality() > 0;
        }
        return false;
    }

    @Override
    int getMemberCount() {
        return members.cardinality();
    }
}
