package beldetia.struc;

/**
 * The kind of a bond as an enum, read from a {@link MolBond}'s type and wedge flags by
 * {@link MolBond#getBondType()}.
 */
public enum BondType {
    /** No bond type. */
    NONE(0),
    /** Single bond. */
    SINGLE(MolBond.SINGLE),
    /** Double bond. */
    DOUBLE(MolBond.DOUBLE),
    /** Triple bond. */
    TRIPLE(MolBond.TRIPLE),
    /** Aromatic bond. */
    AROMATIC(MolBond.AROMATIC),
    /** Query bond: single or double. */
    SINGLE_OR_DOUBLE(MolBond.SINGLE_OR_DOUBLE),
    /** Query bond: single or aromatic. */
    SINGLE_OR_AROMATIC(MolBond.SINGLE_OR_AROMATIC),
    /** Query bond: double or aromatic. */
    DOUBLE_OR_AROMATIC(MolBond.DOUBLE_OR_AROMATIC),
    /** Query bond: any. */
    ANY(MolBond.ANY),
    /** Coordinate (dative) bond. */
    COORDINATE(MolBond.COORDINATE),
    /** Single bond, wedge up from its first atom. */
    UP(MolBond.SINGLE),
    /** Single bond, wedge down from its first atom. */
    DOWN(MolBond.SINGLE),
    /** Single bond, up or down (wiggly). */
    UP_OR_DOWN(MolBond.SINGLE),
    /** Double bond with unknown cis/trans state. */
    CIS_OR_TRANS(MolBond.DOUBLE);

    private final int type;

    BondType(int type) {
        this.type = type;
    }

    /**
     * Returns the kind of a bond.
     * @param b the bond
     * @return its kind
     */
    static BondType of(MolBond b) {
        int t = b.getType();
        int stereo1 = b.getFlags() & MolBond.STEREO1_MASK;
        int stereo2 = b.getFlags() & MolBond.STEREO2_MASK;
        if (t == MolBond.SINGLE && stereo1 != 0) {
            return stereo1 == MolBond.UP ? UP : stereo1 == MolBond.DOWN ? DOWN : UP_OR_DOWN;
        }
        if (t == MolBond.DOUBLE && stereo2 == MolBond.CTUNKNOWN) {
            return CIS_OR_TRANS;
        }
        for (BondType bt : values()) {
            if (bt.type == t && bt.ordinal() <= COORDINATE.ordinal()) {
                return bt;
            }
        }
        return NONE;
    }
}
