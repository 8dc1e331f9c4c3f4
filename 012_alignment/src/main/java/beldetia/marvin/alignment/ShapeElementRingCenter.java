/*
 * Represents a ring center as a shape node whose coordinate is the mean of its member atoms'
 * coordinates, written in place into the element function's coordinate array by update.
 */
package beldetia.marvin.alignment;

import java.util.BitSet;

/**
 * Invented ring center, placed at the mean of its member atoms.
 */
@SuppressWarnings("serial")
class ShapeElementRingCenter extends ShapeElementNode {

    final private ShapeElementAtomic members[];

    ShapeElementRingCenter(int rID, int type, double radius, ElementFn elementFn, ShapeElementAtomic[] members) {
        super(rID, type, -1, radius, elementFn);
        this.members = members;
        update();
    }

    public boolean customEquals(ShapeElement node) {
        if (node instanceof ShapeElementRingCenter){
            ShapeElementRingCenter mg = (ShapeElementRingCenter) node;
            // Equality needs the same member count and pairwise equal members in the same order,
            // so a rotated member list compares unequal.
            if (mg.getMembers().length != members.length){
                return false;
            } else {
                for (int i = 0; i < members.length; i++){
                    if (!members[i].customEquals(mg.getMembers()[i])){
                        return false;
                    }
                }
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public BitSet markAtoms(BitSet b) {
        b.clear();
        for (ShapeElementAtomic member : members) {
            // Bits are set by each member's atom index, so members sharing an index mark only one
            // bit.
            b.set(member.atomSeq);
        }
        return b;
    }

    public ShapeElementAtomic[] getMembers() {
        return members;
    }

    /**
     * The center follows member moves only when update is called again; an empty member array
     * gives 0/0, which is NaN.
     */
    public final void update() {
        double[] crd = elementFn.getCrd();
        crd[0] = 0;
        crd[1] = 0;
        crd[2] = 0;
        for (ShapeElementAtomic member : members) {
            double[] c = member.crd;
            crd[0] += c[0];
            crd[1] += c[1];
            crd[2] += c[2];
        }
        crd[0] /= members.length;
        crd[1] /= members.length;
        crd[2] /= members.length;
    }

    @Override
    public String toString() {
        String s = "Ring center Type: " + this.type + " " + super.toString() + "\nMembers:\n";
        for (ShapeElementAtomic member : members) {
            s += member.toString() + "\n";
        }
        return s;
    }

    @Override
    public boolean isSelected() {
        return true;
    }

    /**
     * Never matches any element, whatever its type.
     */
    @Override
    public boolean equalsForDisabling(ShapeElement n) {
        return false;
    }
}
