package beldetia.sss.screen.composite;

import beldetia.common.util.TernaryBoolean;
import beldetia.sss.util.RingMembershipUtil;
import beldetia.struc.MolAtom;

import com.beldetia.search.util.AtomTypeClassifier;

/**
 * Counts, for each of the 8 bits of an atom's type mask, how many atoms set that bit. One row
 * covers all atoms and one covers ring atoms.
 */
public class AtomStatCalculator {

    /**
     * Every non-hydrogen mask sets bit 0, so count index 0 is the heavy-atom count. Bit 1 is
     * shared by N, O, S and the other non-metal, non-halogen heteroatoms. Bits 2 to 7 each belong
     * to one class: metal, halogen, S, N, O, C.
     */
    private static final byte HEAVY_ATOM_BITMASK =      (byte)0x01;
    private static final byte NON_METALHAL_HETERO_BITMASK =      (byte)0x03;
    private static final byte METAL_BITMASK =           (byte)0x05;
    private static final byte HALOGEN_BITMASK =         (byte)0x09;
    private static final byte S_BITMASK =               (byte)0x13;
    private static final byte N_BITMASK =               (byte)0x23;
    private static final byte O_BITMASK =               (byte)0x43;
    private static final byte C_BITMASK =               (byte)0x81;

    //each atom statistics has this number of bits
    static final int BIT_MASK_LENGTH = 8;

    //the statistic have for EXIST statistics and RING_EXIST statistics
    static final int MEASURE_COUNT = 2;

    /**
     * Calculates atom statistics for any target molecule
     *      (the query mode ignores the undefined atom-properties it can occur with some queryatoms)
     * @param atoms array of molatoms
     * @param ringInfo ring membership information for each atom
     * @param queryMode whether we are in query mode
     * @return the statistics information (all atoms and ring atoms, 8 counts each)
     */
    public static int[][] calculate(final MolAtom[] atoms, final RingMembershipUtil ringInfo, final boolean queryMode) {
        //Get the bit masks of all atoms
        final byte[] atomBitMasks = getAllAtomBitMasks(atoms, queryMode);

        final int[][] res = new int[MEASURE_COUNT][BIT_MASK_LENGTH];

        // atomBitMasks and the ring lookup are indexed in step with atoms, so the same atomInd
        // must be passed to both.
        for (int atomInd = 0; atomInd < atoms.length; atomInd++) {
            incrementResult(res[0], atomBitMasks[atomInd]);
            final TernaryBoolean ringMembership = ringInfo.isRingAtom(atoms[atomInd], atomInd);
            // An UNKNOWN ring membership counts only for targets. Target counts may run high and
            // query counts may run low, so a real match is never screened out.
            if (ringMembership == TernaryBoolean.TRUE ||
                    (ringMembership == TernaryBoolean.UNKNOWN && !queryMode)) {
                incrementResult(res[1], atomBitMasks[atomInd]);
            }
        }
        return res;
    }

    /**
     * Increments the contribution of the hits of the given bit mask
     */
    private static void incrementResult(int[] atomStatCalcResult, byte b) {
        for (int bitInd = 0; bitInd < BIT_MASK_LENGTH; bitInd++) {
            // Only bits 0 to 7 are tested, so the sign extension of a negative byte such as
            // C_BITMASK (0x81) does not add counts.
            if ((b & (1 << bitInd)) == (1 << bitInd)) {
                atomStatCalcResult[bitInd]++;
            }
        }
    }

    private static byte[] getAllAtomBitMasks(MolAtom[] atoms, boolean queryMode) {
        byte[] ret = new byte[atoms.length];
        for (int atomInd = 0; atomInd < atoms.length; atomInd++) {
            ret[atomInd] = getAtomBitMask(atoms[atomInd], queryMode);
        }
        return ret;
    }

    /**
     * A TRUE classification returns that class's exact mask at once. In target mode an UNKNOWN ORs
     * in every mask it might be, so one atom can count under several bits. In query mode an
     * UNKNOWN adds nothing beyond the heavy-atom bit.
     */
    private static byte getAtomBitMask(MolAtom atom, boolean queryMode) {
        TernaryBoolean tb = AtomTypeClassifier.isHydrogen(atom);
        if (tb == TernaryBoolean.TRUE) {
            // Hydrogens are dropped
            return 0;
        }
        if (queryMode && tb == TernaryBoolean.UNKNOWN) {
            // unknown H's don't provide information
            return 0;
        }

        byte value = HEAVY_ATOM_BITMASK;

        tb = AtomTypeClassifier.isSpecifiedAtom(atom, 6);
        if (tb == TernaryBoolean.TRUE) return C_BITMASK;
        else {
            if (tb == TernaryBoolean.UNKNOWN && !queryMode) value |= C_BITMASK;
        }

        tb = AtomTypeClassifier.isSpecifiedAtom(atom, 7);
        if (tb == TernaryBoolean.TRUE) return N_BITMASK;
        else {
            if (tb == TernaryBoolean.UNKNOWN && !queryMode) value |= N_BITMASK;
        }

        tb = AtomTypeClassifier.isSpecifiedAtom(atom, 8);
        if (tb == TernaryBoolean.TRUE) return O_BITMASK;
        else {
            if (tb == TernaryBoolean.UNKNOWN && !queryMode) value |= O_BITMASK;
        }

        tb = AtomTypeClassifier.isSpecifiedAtom(atom, 16);
        if (tb == TernaryBoolean.TRUE) return S_BITMASK;
        else {
            if (tb == TernaryBoolean.UNKNOWN && !queryMode) value |= S_BITMASK;
        }

        TernaryBoolean isHal = AtomTypeClassifier.isHalogen(atom);
        if (isHal == TernaryBoolean.TRUE) {
            return HALOGEN_BITMASK;
        } else {
            if (isHal == TernaryBoolean.UNKNOWN && !queryMode) value |= HALOGEN_BITMASK;
        }

        TernaryBoolean isMetal = AtomTypeClassifier.isMetal(atom);
        if (isMetal == TernaryBoolean.TRUE) {
            return METAL_BITMASK;
        } else {
            if (isMetal == TernaryBoolean.UNKNOWN && !queryMode) value |= METAL_BITMASK;
        }

        // At this point isHal and isMetal are FALSE or UNKNOWN, since TRUE returned above. So
        // notHalMetal is TRUE only when both are FALSE.
        TernaryBoolean notHalMetal = TernaryBoolean.not(
                TernaryBoolean.or(isMetal, isHal));
        tb = TernaryBoolean.and(AtomTypeClassifier.isHetero(atom), notHalMetal);
        if (tb == TernaryBoolean.TRUE) return NON_METALHAL_HETERO_BITMASK;
        else {
            if (tb == TernaryBoolean.UNKNOWN && !queryMode) value |= NON_METALHAL_HETERO_BITMASK;
        }

        return value;
    }

}
