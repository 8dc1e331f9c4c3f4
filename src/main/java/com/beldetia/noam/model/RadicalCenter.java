package com.beldetia.noam.model;

/**
 * The different possibilities for radical centers.
 */
public enum RadicalCenter {
    /**
     * No radical center.
     */
    NONE(0, "0"),
    /**
     * Monovalent radical center.
     */
    MONOVALENT(2, "monovalent"),
    /**
     * Divalent radical center.
     */
    DIVALENT(2, "divalent"),
    /**
     * Divalent radical center, singlet.
     */
    DIVALENT_SINGLET(1, "divalent1"),
    /**
     * Divalent radical center, triplet.
     */
    DIVALENT_TRIPLET(3, "divalent3"),
    /**
     * Trivalent radical center.
     */
    TRIVALENT(1, "trivalent"),
    /**
     * Trivalent radical center, doublet.
     */
    TRIVALENT_DOUBLET(2, "trivalent2"),
    /**
     * Trivalent radical center, quartet.
     */
    TRIVALENT_QUARTET(0, "trivalent4");


    /**
     * Several constants share a value, so this field alone cannot tell them apart, while each
     * mrvString is distinct.
     */
    private int value;
    private String mrvString;

    RadicalCenter(int value, String mrvString) {
        this.value = value;
        this.mrvString = mrvString;
    }

    public int getValue() {
        return value;
    }

    public String getMrvString() {
        return mrvString;
    }

    /**
     * Gets a RadicalCenter by value.
     * @param value the value to match
     * @return found RadicalCenter or NONE if not found
     */
    public static RadicalCenter byValue(int value) {
        // The values are not unique: 2 is shared by MONOVALENT, DIVALENT and TRIVALENT_DOUBLET, 1
        // by DIVALENT_SINGLET and TRIVALENT, and 0 by NONE and TRIVALENT_QUARTET. So
        // byValue(TRIVALENT.getValue()) gives DIVALENT_SINGLET, and any value outside 1 to 3 gives
        // NONE.
        switch (value) {
            case 1:
                return DIVALENT_SINGLET;
            case 2:
                return MONOVALENT;
            case 3:
                return DIVALENT_TRIPLET;
            default:
                return NONE;
        }
    }
}
