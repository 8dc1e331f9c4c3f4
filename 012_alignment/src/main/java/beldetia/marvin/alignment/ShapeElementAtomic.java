package beldetia.marvin.alignment;

import java.util.BitSet;

/**
 * The wrapper class of an atom with its properties.
 */
@SuppressWarnings("serial")
class ShapeElementAtomic extends ShapeElementNode {

    private boolean selected = false;
    
    private boolean disabledForConstraints = false;

    /**
     * Creates the object.
     *
     * @param atomSeq standardized atom index
     * @param type atom type
     * @param originalAtomType original, most descriptive atom type (in case of color based engines, it may differ)
     * @param radius radius of the atom
     * @param elementFn function representing the atom
     */
    ShapeElementAtomic(int atomSeq, int type, int originalAtomType, double radius, ElementFn elementFn, boolean enabledForConstraints) {
        super(atomSeq, type, originalAtomType, radius, elementFn);
        this.disabledForConstraints = !enabledForConstraints;
    }

    @Override
    public String toString() {
        return "AtomicShapeElement MolID: " + molID + " members: " + atomSeq + " type: " + type;
    }

    boolean customEquals(ShapeElement al) {
        if (!(al instanceof ShapeElementAtomic)){
            return false;
        }
        if (al.getMolID() != molID){
            return false;
        }
        ShapeElementAtomic other = ((ShapeElementAtomic)al);
        return this.atomSeq == other.atomSeq;
    }

    @Override
    BitSet markAtoms(BitSet b) {
        b.clear();
        b.set(getFirstAtomSeq(), true);
        return b;
    }

    @Override
    boolean isSelected() {
        return this.selected;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equalsForDisabling(ShapeElement n){
        return customEquals(n);
    }

    public void setType(int type){
        this.type = type;
    }

    public boolean isDisabledForConstraints() {
        return disabledForConstraints;
    }
    
}
