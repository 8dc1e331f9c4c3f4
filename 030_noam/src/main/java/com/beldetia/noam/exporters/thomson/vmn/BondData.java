package com.beldetia.noam.exporters.thomson.vmn;

import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;

/**
 * Represents data that will be written to the
 * output file for bonds.
 *
 */
final class BondData {
    private NOAMBond bond;
    private int otherIndex;
    private NOAMAtom other;

    /**
     * Constructor of the bond data.
     * @param bond the bond
     * @param other the other atom. (One end of the bond.)
     * @param otherIndex the index of the other atom.
     */
    BondData(NOAMBond bond, NOAMAtom other, int otherIndex) {
        // otherIndex is the neighbour's 1-based position among non-attachment-point atoms. It is 0
        // when the neighbour is an attachment point.
        this.bond = bond;
        this.other = other;
        this.otherIndex = otherIndex;
    }

    /**
     * Returns the bond.
     */
    NOAMBond getBond() {
        return bond;
    }

    /**
     * Returns the index of the other atom.
     */
    int getOtherIndex() {
        return otherIndex;
    }

    /**
     * Returns the bond type code.
     * For bonds not connected to an attachment point, single, double, triple
     * and aromatic bonds keep their own value, every other type is written as 1.
     * For bonds connected to an attachment point, the bond type and the
     * attachment order are encoded together.
     */
    int getBondType() {
        int returnValue;
        // A bond counts as an attachment bond when either end is an attachment point.
        if (bond.getStart().getNature() != AtomNature.ATTACHMENT_POINT
                && bond.getEnd().getNature() != AtomNature.ATTACHMENT_POINT) {

            // Any type other than single, double, triple or aromatic, including UP and DOWN, is
            // written as 1. Stereo is carried separately by getStereoChemistry.
            switch (bond.getType()) {
            case SINGLE:
            case DOUBLE:
            case TRIPLE:
            case AROMATIC:
                returnValue = bond.getType().getValue();
                break;
            default:
                returnValue = 1;
            }
        }
        else {
            // Both ends' attachment orders are summed. The code is 256 - v + (255 - o) * 256, for
            // bond type value v and summed order o. With o = 1 that adds 254 * 256 = 65024 to 256
            // - v.
            returnValue = 256 - bond.getType().getValue();
            int attachmentOrder = bond.getStart().getRGroupAttachmentOrder() +
                    bond.getEnd().getRGroupAttachmentOrder();
            returnValue += (255 - attachmentOrder) * 256;
        }
        return returnValue;
    }

    /** 
     * Returns the correct stereo chemistry information.
     */ 
    int getStereoChemistry() {
        // The code depends on which end of the bond "other" is. For UP it is 32 when other is the
        // start and 4 otherwise; for DOWN it is 16 or 2. Every other type gives 0.
        if (bond.getType() == BondType.UP) {
            if (bond.getStart().equals(other)) {
                return 32;
            } else {
                return 4;
            }
        }
        else if (bond.getType() == BondType.DOWN) {
            if (bond.getStart().equals(other)) {
                return 16;
            } else {
                return 2;
            }
        }
        else {
            return 0;
        }
    }
}
