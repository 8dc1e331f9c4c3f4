package beldetia.sss.screen.composite;

import beldetia.common.util.TernaryBoolean;
import beldetia.core.calculations.FindAllRings;
import beldetia.enumeration.bracket.PolymerUtil;
import beldetia.enumeration.homology.HomologyUtil;
import beldetia.sss.screen.ScreenMol;
import beldetia.sss.screen.ScreenMolUtil;
import beldetia.sss.screen.options.ScreenOptions;
import beldetia.sss.screen.supergraph.SupergraphFindAllRings;
import beldetia.sss.search.options.AtomPropertyMatchingOption;
import beldetia.sss.util.RingMembershipUtil;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;
import beldetia.struc.Sgroup;
import beldetia.struc.sgroup.RepeatingUnitSgroup;

import com.beldetia.search.util.AtomTypeClassifier;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

/**
 * Builds the fixed-length composite screen. A query can match only if every query bit is also set
 * in the target. So targets set bits whenever a property is uncertain, and queries leave them
 * clear.
 */
public class CompositeScreenGenerator {

    private static final boolean CONTAINS_EXTRA_FINGERPRINT = true;

    private static final int EXTRA_FINGERPRINT_BYTE_COUNT = 17;
    private static final int ATOMTYPE_EXIST_BYTE_COUNT = 2;
    private static final int CHARGE_EXIST_BYTE_COUNT = 2;
    private static final int ISOTOPE_EXIST_BYTE_COUNT = 1;
    private static final int RADICAL_EXIST_BYTE_COUNT = 1;
    private static final int RING_LENGTH_EXIST_BYTE_COUNT = 2;
    private static final int RING_INFO_STAT_BYTE_COUNT = 1;

    private static final boolean INCLUDE_ATOMSTAT = true;
    private static final int ATOMSTAT_COUNT = 6;

    /**
     * 17 + 2 + 2 + 1 + 1 + 2 + 1 + 6 = 32 bytes. The order of these parts must match the write
     * order in generateDescriptor.
     */
    static final int FP_BYTE_COUNT = (CONTAINS_EXTRA_FINGERPRINT ? EXTRA_FINGERPRINT_BYTE_COUNT : 0)
            + ATOMTYPE_EXIST_BYTE_COUNT
            + CHARGE_EXIST_BYTE_COUNT
            + ISOTOPE_EXIST_BYTE_COUNT
            + RADICAL_EXIST_BYTE_COUNT
            + RING_LENGTH_EXIST_BYTE_COUNT
            + RING_INFO_STAT_BYTE_COUNT
            + (INCLUDE_ATOMSTAT ? ATOMSTAT_COUNT : 0);

    /**
     * The need fingerprint length in bytes.
     */
    public static final int LENGTH_IN_BYTES = FP_BYTE_COUNT;

    /**
     * Unlike AtomStatCalculator, the metal (0x07) and halogen (0x0B) masks here also set bit 1. So
     * bit 1 marks any heteroatom in these bytes.
     */
    private static final byte HEAVY_ATOM_BITMASK = (byte) 0x01;
    private static final byte HETERO_BITMASK = (byte) 0x03;
    private static final byte METAL_BITMASK = (byte) 0x07;
    private static final byte HALOGEN_BITMASK = (byte) 0x0B;
    private static final byte S_BITMASK = (byte) 0x13;
    private static final byte N_BITMASK = (byte) 0x23;
    private static final byte O_BITMASK = (byte) 0x43;
    private static final byte C_BITMASK = (byte) 0x81;
    /**
     * Used only in the isotope byte, because getAtomBitMask returns 0 for hydrogen. Bit 2 is
     * shared with METAL_BITMASK, so there it means "isotopic H or isotopic metal".
     */
    private static final byte H_BITMASK_FOR_ISOTOPE = (byte) 0x04;

    /**
     * Creates 256-bit (32 byte) descriptor for the given molecule.
     * First part is the exploratory fingerprint with 136 bits (17 bytes).
     * Second part is the 2 bytes (16 bit) for atomtype EXISTS (all atoms and cyclic atoms).
     * Third part is the 2 bytes (16 bit) for positive and negative charges.
     * Fourth part is the 1 byte (8 bit) for isotope EXISTS.
     * Fifth part is the 1 byte (8 bit) for radicals.
     * Sixth part is the 2 bytes for ring sizes and 1 byte for ring atom counts.
     * Last part is the 6 bytes of atom count statistics.
     * @param molInp source molecule (source structure)
     * @param queryMode whether it is a query descriptor or target descriptor
     * @param screenOptions attached screen options
     * @return the byte array descriptor for the given molecule
     */
    static byte[] generateDescriptor(final Molecule molInp, boolean queryMode,
                                     final ScreenOptions screenOptions) {
        // The query is cloned because atoms are removed from it next. The caller's query molecule
        // is left unchanged.
        final Molecule mol = queryMode ? molInp.clone() : molInp;
        if (queryMode) {
            // With repeating-unit atoms and link nodes gone, the query descriptor does not require
            // those atoms to be present in the target.
            removeRepeatingUnitsAndLinkNodes(mol);
        }
        // Initialize data array
        final byte[] data = new byte[LENGTH_IN_BYTES];
        int pos = 0;

        final Molecule correctedMol = ScreenMol.standardizeMolecule(mol);
        // For an RgMolecule only the root structure is encoded.
        final Molecule fragment = takeMustFragment(correctedMol);

        //1. Common part
        //-------------------------
        if (CONTAINS_EXTRA_FINGERPRINT) {
            final byte[] fp = ScreenMolUtil.getExploratoryFingerprint(
                    fragment, EXTRA_FINGERPRINT_BYTE_COUNT,
                    6, 2, true, queryMode);
            for (int i = 0; i < fp.length; i++) {
                data[pos++] = fp[i]; // First part
            }
        }

        final MolAtom[] atoms = fragment.getAtomArray();
        // One ring lookup is shared by every part below, so ring membership is judged the same way
        // throughout.
        final RingMembershipUtil ringInfo = new RingMembershipUtil(fragment, true, queryMode);

        /**
         * Second part: atoms
         * Cyclic atoms are marked at another bitmask too.
         */
        data[pos] = getTotalAtomBits(atoms, queryMode);
        data[pos + 1] = getCyclicAtomBits(atoms, queryMode, ringInfo);

        pos += ATOMTYPE_EXIST_BYTE_COUNT;

        // Targets are generated with null screenOptions. The queryMode check comes first and
        // short-circuits, so the options are never read for targets. Ignored bytes stay zero,
        // which requires nothing of the target.
        final boolean ignoreChargeBits = queryMode && screenOptions.getChargeMatchingOption() == AtomPropertyMatchingOption.IGNORE;

        /**
         * Third part: charge info
         */
        // Compute positive and negative charges
        if (!ignoreChargeBits) {
            data[pos] = getPosChargeBits(atoms, queryMode);
            data[pos + 1] = getNegChargeBits(atoms, queryMode);
        }

        /**
         * Fourth and fifth part: isotope and radical properties
         */
        pos += CHARGE_EXIST_BYTE_COUNT;
        // No isotope bits if we should ignore isotopes in query mode
        final boolean ignoreIsotopeBits = queryMode && screenOptions.getIsotopeMatchingOption() == AtomPropertyMatchingOption.IGNORE;
        // pos is advanced whether or not a byte was written, so the layout stays fixed at 32
        // bytes.
        if (!ignoreIsotopeBits) {
            data[pos] = getIsotopeBits(atoms, queryMode);
        }

        pos += ISOTOPE_EXIST_BYTE_COUNT;

        final boolean ignoreRadicalBits = queryMode && screenOptions.getRadicalMatchingOption() == AtomPropertyMatchingOption.IGNORE;
        if (!ignoreRadicalBits) {
            data[pos] = getRadicalBits(atoms, queryMode);
        }

        pos += RADICAL_EXIST_BYTE_COUNT;

        // Sixth part: ring info

        final Collection<Sgroup> repeatingUnitSgroups = getRepeatingUnitSgroups(fragment);
        computeRingLengthExistBits(fragment, queryMode, data, pos, repeatingUnitSgroups);
        pos += RING_LENGTH_EXIST_BYTE_COUNT;
        computeRingStat(atoms, ringInfo, queryMode, data, pos, repeatingUnitSgroups);
        pos += RING_INFO_STAT_BYTE_COUNT;

        // Last part: atom stat.

        if (INCLUDE_ATOMSTAT) {
            computeAtomCountStat(atoms, ringInfo, queryMode, data, pos);
        }
        return data;
    }

    private static void removeRepeatingUnitsAndLinkNodes(final Molecule mol) {
        for (final Sgroup sg : mol.getSgroupArray()) {
            if (sg instanceof final RepeatingUnitSgroup rsg && !PolymerUtil.isPolymerSgroup(sg)) {
                Arrays.stream(rsg.getAtomArray()).forEach(mol::removeAtom);
            }
        }
        // The link nodes are collected into a list first, so the atom stream is not walked while
        // atoms are being removed.
        mol.atoms().stream().filter(MolAtom::isLinkNode).toList().forEach(mol::removeAtom);
    }

    private static Collection<Sgroup> getRepeatingUnitSgroups(final Molecule correctedMol) {
        final Collection<Sgroup> repeatingUnitSgroups = new HashSet<>();
        for (final Sgroup sgroup : correctedMol.getSgroupArray()) {
            if (sgroup instanceof RepeatingUnitSgroup && !PolymerUtil.isPolymerSgroup(sgroup)) {
                repeatingUnitSgroups.add(sgroup);
            }
        }
        return repeatingUnitSgroups;
    }

    /**
     * Encode possible and impossible ring sizes into 2 bytes.
     */
    private static void computeRingLengthExistBits(final Molecule correctedMol, final boolean queryMode, final byte[] data, int pos, final Collection<Sgroup> repeatingUnitSgroups) {
        // Ring sizes are not fixed if a ring atom can represent more atoms.
        for (final MolAtom atom : correctedMol.atoms()) {
            // If any ring atom may stand for several atoms, ring sizes are not fixed. Both
            // ring-size bytes are then made unable to reject.
            if (correctedMol.isAtomInRing(atom) && canRepresentMoreAtoms(atom, queryMode, repeatingUnitSgroups)) {
                setNoScreenInfo(queryMode, data, pos, RING_LENGTH_EXIST_BYTE_COUNT);
                return;
            }
        }

        final FindAllRings allRingsSearcher = new SupergraphFindAllRings();
        allRingsSearcher.setGraph(correctedMol);
        final int maxRingCount = 14;
        allRingsSearcher.startRingSearch(maxRingCount, false, 0, 180);
        final int[][][] ringSets = allRingsSearcher.getAromaticAndAliphaticRings();
        // If the search hit its limit, the ring list may be incomplete, so it is not used.
        final boolean isRingSearchTimeout = allRingsSearcher.calculationLimitReached();
        if (isRingSearchTimeout) {
            setNoScreenInfo(queryMode, data, pos, RING_LENGTH_EXIST_BYTE_COUNT);
            return;
        }

        // Indexed by ring size. Slots 0 to 2 stay unused, and rings larger than 10 are not
        // counted.
        final int[] ringCount = new int[11]; // [3, 10]
        for (final int[][] ringSet : ringSets) {
            for (final int[] ring : ringSet) {
                if (ring.length < ringCount.length) {
                    ringCount[ring.length]++;
                }
            }
        }

        // 3 and 4 sized rings has only 1 bit (exists).
        data[pos]      |= ringCount[3] >= 1 ? 1 : 0;
        data[pos]      |= ringCount[4] >= 1 ? 2 : 0;
        // 5 and 6 sized rings has 3 bit (count).
        data[pos]      |= convertCountToExist(ringCount[5], 3) << 2;
        // Byte 1 layout: bit 0 = a 3-ring, bit 1 = a 4-ring, bits 2-4 = 5-ring count, bits 5-7 =
        // 6-ring count. For example, two 6-rings give 0b011 << 5 = 0x60.
        data[pos]      |= convertCountToExist(ringCount[6], 3) << 5;
        // 7 to 10 sized rings has 2 bit (count).
        data[pos + 1] |= convertCountToExist(ringCount[7], 2);
        data[pos + 1] |= convertCountToExist(ringCount[8], 2) << 2;
        data[pos + 1] |= convertCountToExist(ringCount[9], 2) << 4;
        data[pos + 1] |= convertCountToExist(ringCount[10], 2) << 6;
    }

    /**
     * Both values keep these bytes from rejecting a match. A zero query byte requires nothing, and
     * an all-ones target byte satisfies any query.
     */
    private static void setNoScreenInfo(final boolean queryMode, final byte[] data, final int pos, final int count) {
        // Zeros imply no screen info (if no bitsets on the other side), ones imply ambiguity.
        final byte toSet = queryMode ? (byte) 0 : (byte) 255;
        for (int i = pos; i < pos + count; i++) {
            data[i] = toSet;
        }
    }

    /**
     * Compute atom count statistics
     * @param atoms source atoms
     * @param ringInfo ring membership information of given atoms
     * @param queryMode whether we are in query mode (e.g. query properties matters)
     * @param data filled target array
     * @param pos current position of the target array
     */
    private static void computeAtomCountStat(final MolAtom[] atoms, final RingMembershipUtil ringInfo,
                                             final boolean queryMode, final byte[] data, int pos) {
        //Calculate individual statistics
        final int[][] atomCounts = AtomStatCalculator.calculate(atoms, ringInfo, queryMode);

        //Merge the expected result (only without any unknown properties)

        // Only exist is checked for all property (max 31 atom is checkable - for more - everything should be valid)
        data[pos++] = mergeInts(atomCounts[0][0], atomCounts[1][0]);        
        // Each byte puts the all-atom count in the high half and the ring-atom count in the low
        // half. Index 0 is heavy atoms and index 1 is hetero. Then metal + halogen, S + N, O, and
        // C.
        data[pos++] = mergeInts(atomCounts[0][1], atomCounts[1][1]);
        // 3 bit is used to store the quantitative informatio of the less sorted atoms
        data[pos++] = mergeInts(atomCounts[0][2], atomCounts[1][2], atomCounts[0][3], atomCounts[1][3]);
        data[pos++] = mergeInts(atomCounts[0][4], atomCounts[1][4], atomCounts[0][5], atomCounts[1][5]);
        data[pos++] = mergeInts(atomCounts[0][6], atomCounts[1][6]);
        data[pos++] = mergeInts(atomCounts[0][7], atomCounts[1][7]);
    }

    /**
     * Merges four counts into one byte, storing 2 bits of count information for each.
     *
     * @param i first count
     * @param j second count
     * @param k third count
     * @param l fourth count
     * @return merged counts
     */
    private static byte mergeInts(final int i, final int j, final int k, final int l) {
        // Three threshold bits (at least 1, 2, 4) shifted right by one leave the 2 and 4 bits. The
        // "at least one" case is already held by the atom-type bytes. For example, count 3 gives
        // 0b011 >> 1 = 0b01.
        final byte b1 = (byte) (convertCountToExist(i, 3) >> 1);
        final byte b2 = (byte) (convertCountToExist(j, 3) >> 1);
        final byte b3 = (byte) (convertCountToExist(k, 3) >> 1);
        final byte b4 = (byte) (convertCountToExist(l, 3) >> 1);
        // The four 2-bit fields do not overlap, so adding them is the same as OR-ing them.
        return (byte) ((b1 << 6) + (b2 << 4) + (b3 << 2) + b4);
    }

    private static byte mergeInts(final int i, final int j) {
        // Five threshold bits minus the "at least 1" bit leave 2, 4, 8 and 16 in a nibble. For
        // example, count 5 gives 0b00111 >> 1 = 0b0011.
        final byte b1 = (byte) (convertCountToExist(i, 5) >> 1);
        final byte b2 = (byte) (convertCountToExist(j, 5) >> 1);
        return (byte) ((b1 << 4) + b2);
    }

    private static Molecule takeMustFragment(final Molecule mol) {
        if (mol instanceof RgMolecule) {
            final RgMolecule rgmol = (RgMolecule) mol;
            return rgmol.getRoot();
        } else {
            return mol;
        }
    }

    private static byte getTotalAtomBits(final MolAtom[] atoms, final boolean queryMode) {
        byte value = 0x00;
        for (final MolAtom atom : atoms)
            value |= getAtomBitMask(atom, queryMode);
        return value;
    }

    private static byte getCyclicAtomBits(MolAtom[] atoms, boolean queryMode, RingMembershipUtil ringInfo) {
        byte value = 0x00;
        for (int i = 0; i < atoms.length; i++) {
            final MolAtom atom = atoms[i];
            final TernaryBoolean tb = ringInfo.isRingAtom(atom, i);
            if (tb == TernaryBoolean.TRUE || (tb == TernaryBoolean.UNKNOWN && !queryMode)) {
                value |= getAtomBitMask(atom, queryMode);
            }
        }
        return value;
    }

    private static byte getPosChargeBits(final MolAtom[] atoms, final boolean queryMode) {
        byte value = 0x00;
        for (final MolAtom atom : atoms) {
            if (atom.getCharge() > 0) {
                value |= getAtomBitMask(atom, queryMode);
            }
        }
        return value;
    }

    private static byte getNegChargeBits(final MolAtom[] atoms, final boolean queryMode) {
        byte value = 0x00;
        for (final MolAtom atom : atoms) {
            if (atom.getCharge() < 0) {
                value |= getAtomBitMask(atom, queryMode);
            }
        }
        return value;
    }

    private static byte getIsotopeBits(final MolAtom[] atoms, final boolean queryMode) {
        byte value = 0x00;
        for (final MolAtom atom : atoms) {
            if (atom.getMassno() != 0) {
                final TernaryBoolean tb = AtomTypeClassifier.isHydrogen(atom);
                // Hydrogen's own mask is 0, so an isotopic H is recorded through the separate bit
                // 2.
                if (tb == TernaryBoolean.TRUE || (tb == TernaryBoolean.UNKNOWN && !queryMode)) {
                    value |= H_BITMASK_FOR_ISOTOPE;
                }
                value |= getAtomBitMask(atom, queryMode);
            }
        }
        return value;
    }

    private static byte getRadicalBits(final MolAtom[] atoms, final boolean queryMode) {
        byte value = 0x00;
        for (final MolAtom atom : atoms) {
            if (atom.getRadicalCount() != 0) {
                value |= getAtomBitMask(atom, queryMode);
            }
        }
        return value;
    }

    /**
     * Unlike AtomStatCalculator, hetero is tested directly here. Metals and halogens have already
     * returned with masks that include bit 1.
     */
    private static byte getAtomBitMask(final MolAtom atom, final boolean queryMode) {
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

        tb = AtomTypeClassifier.isHalogen(atom);
        if (tb == TernaryBoolean.TRUE) {
            return HALOGEN_BITMASK;
        } else {
            if (tb == TernaryBoolean.UNKNOWN && !queryMode) value |= HALOGEN_BITMASK;
        }

        tb = AtomTypeClassifier.isMetal(atom);
        if (tb == TernaryBoolean.TRUE) {
            return METAL_BITMASK;
        } else {
            if (tb == TernaryBoolean.UNKNOWN && !queryMode) value |= METAL_BITMASK;
        }

        tb = AtomTypeClassifier.isHetero(atom);
        if (tb == TernaryBoolean.TRUE) return HETERO_BITMASK;
        else {
            if (tb == TernaryBoolean.UNKNOWN && !queryMode) value |= HETERO_BITMASK;
        }

        return value;
    }

    /**
     * Can this atom represent more than one actual atom in the target molecule?
     * Because of link nodes, S-groups or unknown atom properties
     */
    private static boolean canRepresentMoreAtoms(MolAtom atom, boolean queryMode, Collection<Sgroup> repeatingUnitSGroups) {
        if (atom.getAtno() == 134
                || HomologyUtil.isHomology(atom.getAliasstr())
                || atom.isLinkNode()) {
            return true;
        }
        for (final Sgroup sgroup : repeatingUnitSGroups) {
            if (sgroup.contains(atom)) {
                return true;
            }
        }
        return false;
    }

    private static void computeRingStat(final MolAtom[] atoms, final RingMembershipUtil ringInfo,
                                        final boolean queryMode, final byte[] data, int start,
                                        final Collection<Sgroup> repeatingUnitSgroups) {
        int ringAtomCount = 0;
        int multiConnRingAtomCount = 0;
        for (int i = 0; i < atoms.length; i++) {
            final MolAtom atom = atoms[i];
            final TernaryBoolean isRingAtom = ringInfo.isRingAtom(atom, i);
            final int ringBondCount = ringInfo.getNumberOfRingBonds(atom, i);
            // An atom with a ring bond counts even when its membership is FALSE or, in query mode,
            // UNKNOWN.
            if (isRingAtom == TernaryBoolean.TRUE ||                  // Exact ring atom
                (isRingAtom == TernaryBoolean.UNKNOWN && !queryMode)  // or an atom that can be a ring atom
                || ringBondCount > 0) {                                   // or an atom with at least one ring bond
                ringAtomCount++;
                // Atoms that may stand for several atoms are left out of the branched ring-atom
                // count.
                if (ringBondCount >= 3 && !canRepresentMoreAtoms(atom, queryMode, repeatingUnitSgroups)) {   // Count single ring atoms with at least 3 ring bonds
                    multiConnRingAtomCount++;
                }
            }
        }
        // Clamping to 127 before the byte cast prevents wraparound. Bits 0-3 hold the thresholds
        // 4, 8, 16 and 32. For example, 10 ring atoms give 0b001111 >> 2 = 0b0011.
        data[start] |= convertCountToExist((byte) Math.min(ringAtomCount, Byte.MAX_VALUE), 6) >> 2;
        // Bits 4-7 hold the thresholds 1, 2, 4 and 8. For example, 2 such atoms give 0b0011 << 4 =
        // 0x30.
        data[start] |= convertCountToExist((byte) Math.min(multiConnRingAtomCount, Byte.MAX_VALUE), 4) << 4;
    }

    /**
     * Converts a count to bits: bit i is set if the count is at least 2^i
     * @param num source number
     * @param bitsUsed number of bits used (at most 8)
     * @return with bits for the given count exists
     */
    private static byte convertCountToExist(final int num, int bitsUsed) {
        // The encoding is cumulative, so a larger count sets a superset of a smaller count's bits.
        // That keeps "query count ≤ target count" consistent with the bit-subset test. For
        // example, 5 with 3 bits gives 0b111, and 0 or a negative count gives 0.
        byte res = 0;
        bitsUsed = Math.min(8, bitsUsed);
        for (int pos = 0; pos < bitsUsed; pos++) {
            res |= (num >= (1 << pos)) ? (1 << pos) : 0;
        }
        return res;
    }

}
