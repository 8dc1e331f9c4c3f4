package com.beldetia.noam.exporters;

import com.beldetia.noam.model.BondType;

public class BondTypeConverter {

    /**
     * @param bondType Not null.
     * @return The corresponding bond type value belonging to the input bond type.
     */
    public static int getValue(BondType bondType) {
        // A null bondType makes the switch throw NullPointerException. CIS_OR_TRANS and DOUBLE
        // both give 2, so the output cannot tell them apart.
        int value;
        switch (bondType) {
            case SINGLE:
                value = 1;
                break;
            case CIS_OR_TRANS:
                value = 2;
                break;
            case DOUBLE:
                value = 2;
                break;
            case TRIPLE:
                value = 3;
                break;
            case AROMATIC:
                value = 4;
                break;
            case UP:
                value = 5;
                break;
            case DOWN:
                value = 6;
                break;
            case UP_OR_DOWN:
                value = 7;
                break;
            case COORDINATE:
                value = 9;
                break;
            case SINGLE_OR_DOUBLE:
                value = 12;
                break;
            case SINGLE_OR_AROMATIC:
                value = 14;
                break;
            case DOUBLE_OR_AROMATIC:
                value = 24;
                break;
            // ANY maps to 0, not to a value after 24.
            case ANY:
                value = 0;
                break;
            // Any constant not listed here throws, so a new BondType needs its own case.
            default:
                throw new IncompatibleClassChangeError();
        }
        return value;
    }
}
