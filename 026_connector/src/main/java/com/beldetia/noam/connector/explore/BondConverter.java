/*
 * Builds a library bond for a model bond, between the two library atoms already produced for its
 * end atoms. It then adds bond type, double-bond stereo, query flags and the bold and hashed
 * drawing flags. The atom map is supplied by the caller and must already hold both end atoms, or
 * MolBond is given null for that end. Most settings go into one flags field, so their order in
 * convert decides which values are kept.
 */
package com.beldetia.noam.connector.explore;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;

import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.query.Query;
import com.beldetia.noam.model.query.ReactingCenterType;
import com.beldetia.noam.model.stereo.StereoCenterBondType;

import java.util.Map;
import java.util.Optional;

class BondConverter implements Converter<NOAMBond, MolBond> {

    private final Map<NOAMAtom, MolAtom> atomStore;

    BondConverter(Map<NOAMAtom, MolAtom> atomStore) {
        this.atomStore = atomStore;
    }

    @Override
    public MolBond convert(NOAMBond noamBond) {
        MolBond molBond = new MolBond(atomStore.get(noamBond.getStart()),
                atomStore.get(noamBond.getEnd()));
        setBondType(molBond, noamBond.getType());
        // Stereo runs after bond type, so after a CIS_OR_TRANS bond type any non-null stereo type
        // writes again with the same second argument 448. An UNKNOWN stereo type instead leaves
        // the 192 from the bond type as it is.
        setStereoCenterType(molBond, noamBond.getStereoCenterType());
        // Queries are applied in list order, so a later reacting-center query is written after an
        // earlier one.
        noamBond.getQueries().forEach(query -> setFlagsBasedOnQueries(molBond, query));
        // Bold is set before hashed, so when both are true only the hashed bit remains. Bold sets
        // 0x40000000, then hashed sets 0x80000000 and clears 0x40000000.
        setBoldFlag(molBond, noamBond.isBold());
        setHashedFlag(molBond, noamBond.isHashed());
        return molBond;
    }

    /**
     * False clears only the hashed bit and leaves the bold bit as it was.
     */
    private static void setHashedFlag(MolBond molBond, boolean isHashed) {
        if (isHashed) {
            molBond.setFlags(molBond.getFlags() | 0x80000000);
            // a hashed bond cannot be bold at the same time, so the bold flag is cleared
            molBond.setFlags(molBond.getFlags() & 0xbfffffff);
        } else {
            molBond.setFlags(molBond.getFlags() & 0x7fffffff);
        }
    }

    /**
     * False clears only the bold bit and leaves the hashed bit as it was.
     */
    private static void setBoldFlag(MolBond molBond, boolean isBold) {
        if (isBold) {
            molBond.setFlags(molBond.getFlags() | 0x40000000);
            // a bold bond cannot be hashed at the same time, so the hashed flag is cleared
            molBond.setFlags(molBond.getFlags() & 0x7fffffff);
        } else {
            molBond.setFlags(molBond.getFlags() & 0xbfffffff);
        }
    }

    /**
     * Only in-chain, in-ring and reacting-center queries change flags. Other query types, and a
     * reacting-center query without a type, are ignored without a warning.
     */
    private static void setFlagsBasedOnQueries(MolBond molBond, Query query) {

        switch (query.getType()) {
            case TOPOLOGY_IN_CHAIN:
                molBond.setFlags(2048, 3072);
                break;
            case TOPOLOGY_IN_RING:
                molBond.setFlags(1024, 3072);
                break;
            case REACTING_CENTER:
                Optional<ReactingCenterType> optType = query.getReactingCenterType();
                if (optType.isPresent()) {
                    switch (optType.get()) {
                        case CHANGE:
                            molBond.setFlags(12288, 61440);
                            break;
                        case MAKE_AND_CHANGE:
                            molBond.setFlags(16384, 61440);
                            break;
                        case MAKE_OR_BREAK:
                            molBond.setFlags(8192, 61440);
                            break;
                        case NO_CHANGE:
                            molBond.setFlags(24576, 61440);
                            break;
                        case NOT_CENTER:
                            molBond.setFlags(20480, 61440);
                            break;
                        case REACTING_CENTER:
                            molBond.setFlags(4096, 61440);
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Null leaves the flags as they are. UNKNOWN writes 256 only when all bits of 0x1c0 (448) are
     * clear, so it never replaces a CIS, TRANS or CIS_OR_TRANS value already there.
     */
    private static void setStereoCenterType(MolBond molBond,
                                            StereoCenterBondType noamStereoCenterType) {
        if (null == noamStereoCenterType) {
            return;
        }
        switch (noamStereoCenterType) {
            case CIS:
                molBond.setFlags(128, 448);
                break;
            case TRANS:
                molBond.setFlags(64, 448);
                break;
            case CIS_OR_TRANS:
                molBond.setFlags(192, 448);
                break;
            case UNKNOWN:
                if (0 == (molBond.getFlags() & 0x1c0)) {
                    molBond.setFlags(256, 448);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null type and any unlisted constant give a single bond. UP, DOWN and UP_OR_DOWN only OR
     * 0x10, 0x20 or 0x30 into the flags and set no type, so the bond keeps the type it was
     * constructed with.
     */
    private static void setBondType(MolBond molBond, BondType noamBondType) {
        if (null == noamBondType) {
            molBond.setType(MolBond.SINGLE);
            return;
        }
        switch (noamBondType) {
            case SINGLE_OR_AROMATIC:
                molBond.setType(6);
                break;
            case SINGLE_OR_DOUBLE:
                molBond.setType(5);
                break;
            case DOUBLE:
                molBond.setType(MolBond.DOUBLE);
                break;
            case DOUBLE_OR_AROMATIC:
                molBond.setType(7);
                break;
            case TRIPLE:
                molBond.setType(MolBond.TRIPLE);
                break;
            case AROMATIC:
                molBond.setType(MolBond.AROMATIC);
                break;
            case ANY:
                molBond.setType(0);
                break;
            case UP:
                molBond.setFlags(molBond.getFlags() | 0x10);
                break;
            case DOWN:
                molBond.setFlags(molBond.getFlags() | 0x20);
                break;
            case UP_OR_DOWN:
                molBond.setFlags(molBond.getFlags() | 0x30);
                break;
            case CIS_OR_TRANS:
                molBond.setType(MolBond.DOUBLE);
                molBond.setFlags(192, 448);
                break;
            default:
                molBond.setType(MolBond.SINGLE);
                break;
        }
    }
}
