package beldetia.sss.screen.fpgenerators;

import beldetia.common.util.ArrayTools;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.util.BitSet;

/**
 * This class generates fingerprint for rings
 *
 *
 */
public class RingGenerator extends BaseFpGenerator {

    private static final System.Logger LOGGER = System.getLogger(RingGenerator.class.getName());

    /**
     * Indexed by ring length minus 2, so only rings of 2 to 15 atoms have an entry here.
     */
    protected static final long[] POS = new long[14];

    private final Molecule mol;

    private final BitSet atomIndexSet;

    /*
     * multipliers distinguishing aromatic and non-aromatic ring checksums
     */
    private static final int AROMRING = 661;

    private static final int NONAROMRING = 673;

    static {
        POS[0] = 1L;
        POS[1] = 7L;
        POS[2] = 11L;
        POS[3] = 13L;
        POS[4] = 17L;
        POS[5] = 19L;
        POS[6] = 23L;
        POS[7] = 29L;
        POS[8] = 31L;
        POS[9] = 37L;
        POS[10] = 41L;
        POS[11] = 2743821L;
        // remaining positions follow a linear congruential sequence
        for (int i = 12; i < 14; i++) {
            // Stays within long range: POS[12] = 1664525 * 2743821 + 1013904223 = 4568172554248,
            // and POS[13] comes to about 7.6e18, just under Long.MAX_VALUE.
            POS[i] = 1664525L * POS[i - 1] + 1013904223L;
        }
    }

    /**
     * Constructs a new RingGenerator
     *
     * @param mol
     */
    public RingGenerator(Molecule mol, boolean partialFP, BitSet atomIndexSet, int offset) {
        super(partialFP, offset);
        this.mol = mol;
        this.atomIndexSet = atomIndexSet;

    }

    /**
     * Method ringcalculation. It deals with aromatic and non aromatic rings
     * separately.
     *
     * @param fingerprint byte []
     * @param aromrings int[][]
     * @param nonaromrings int[][]
     */
    public final void ringcalculation(byte[] fingerprint, int[][] aromrings, int[][] nonaromrings, int prime) {
        // If either ring array is null, neither aromatic nor non-aromatic rings set any bit.
        if (aromrings == null || nonaromrings == null) {
            return;
        }
        aromaticRings(fingerprint, aromrings, prime);
        nonaromaticRings(fingerprint, nonaromrings, prime);
    }

    /**
     * This Method deals with aromatic rings.
     *
     * @param fingerprint byte[]
     * @param aromrings int[][]
     */
    private void aromaticRings(byte[] fingerprint, int[][] aromrings, int prime) {
        // Both bits for an aromatic ring need at least one selected atom in partial mode. The
        // checksum bit also needs every ring bond to be aromatic; the length bit needs no
        // topology-excluded atom.
        boolean skip, skipTopology, setbit;
        long sum;

        //each ring loop
        for (int[] ring : aromrings) {
            // Only bond type 4 is accepted, so an aromatic ring with any other bond type gets no
            // checksum bit.
            skip = isRingSkipped(ring, new int[]{4});
            skipTopology = isRingTopologySkipped(ring);
            setbit = doesRingContainSelectedAtom(ring);
            //set bit for the complex ring identification code
            if (setbit && !skip) {
                // AROMRING keeps the same atoms and bonds from sharing a checksum with their
                // non-aromatic counterpart.
                sum = getRingCheckSum(ring, AROMRING);
                setBit(sum, fingerprint, prime, offset);
            }

            if (LOGGER.isLoggable(System.Logger.Level.TRACE)) {
                LOGGER.log(System.Logger.Level.TRACE, "ring length: " + ring.length + " ");
            }
            //set bit at ring length position
            if (setbit && !skipTopology && ring.length - 2 < POS.length) {
                if (LOGGER.isLoggable(System.Logger.Level.TRACE)) {
                    LOGGER.log(System.Logger.Level.TRACE, "\t AROMRING");
                }
                //ring length position is offset by 2
                setBit(444853 * POS[ring.length - 2], fingerprint, prime, offset);
            }
        }
    }

    /**
     * This Method deals with non aromatic rings.
     *
     * @param fingerprint byte[]
     * @param nonaromrings int[][]
     */
    private void nonaromaticRings(byte[] fingerprint, int[][] nonaromrings, int prime) {
        boolean skip, skipTopology, setbit;
        long sum;
        //each ring loop
        for (int[] ring : nonaromrings) {
            // In partial mode both bits of a non-aromatic ring need at least one selected atom.
            skip = isRingSkipped(ring, new int[]{1, 2, 3, 4});
            skipTopology = isRingTopologySkipped(ring);
            setbit = doesRingContainSelectedAtom(ring);
            //set bit for the complex ring identification code
            if (setbit && !skip) {
                sum = getRingCheckSum(ring, NONAROMRING);
                setBit(sum, fingerprint, prime, offset);
            }
            if (LOGGER.isLoggable(System.Logger.Level.TRACE)) {
                LOGGER.log(System.Logger.Level.TRACE, "ring length: " + ring.length + " ");
            }
            //set bit at ring length position        
            if (setbit && !skipTopology && ring.length - 2 < POS.length) {
                if (LOGGER.isLoggable(System.Logger.Level.TRACE)) {
                    LOGGER.log(System.Logger.Level.TRACE, "\t NON_AROMRING");
                }
                // Same value as the aromatic length bit, so aromatic and non-aromatic rings of
                // equal length set the same bit.
                setBit(444853L * POS[ring.length - 2], fingerprint, prime, offset);
            }

        }

    }

    /**
     * Treats the ring as cyclic. Consecutive entries, including last and first, must be bonded.
     * Atomic numbers of 118 or more skip the ring before any bond is looked at.
     */
    private boolean isRingSkipped(int[] ring, int[] supportedBondTypes) {
        boolean skip = false;
        int ringArrayInd;
        int ringAtomInd;
        int nextRingAtomInd;
        MolBond bondToNextRingAtom;

        for (ringArrayInd = 0; ringArrayInd < ring.length; ringArrayInd++) {
            ringAtomInd = ring[ringArrayInd];
            if (mol.getAtom(ringAtomInd).getAtno() >= ELEMENT_COUNT) {
                skip = true;
                break;
            }

            // Wraps the last atom back to the first; in a 6-ring, index 5 pairs with index 0.
            nextRingAtomInd = ring[(ringArrayInd + 1) % ring.length];
            bondToNextRingAtom = mol.getAtom(ringAtomInd).getBondTo(mol.getAtom(nextRingAtomInd));

            if (!ArrayTools.contains(supportedBondTypes, bondToNextRingAtom.getType())) {
                skip = true;
                break;
            }
        }
        return skip;
    }

    /**
     * One excluded atom drops only the ring-length bit; the checksum bit is decided separately.
     */
    private boolean isRingTopologySkipped(int[] ring) {
        for (int ringAtomInd : ring) {
            if (GeneratorUtil.isTopologyExclusion(mol.getAtom(ringAtomInd))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Without partial mode every ring counts; otherwise at least one ring atom must be in
     * atomIndexSet.
     */
    private boolean doesRingContainSelectedAtom(int ring[]) {
        if (!partialFP) {
            return true;
        }

        for (int ringAtomIdx : ring) {
            if (atomIndexSet.get(ringAtomIdx)) {
                return true;
            }
        }
        return false;
    }

    /** 
     * calculate a ring loops unique ring parameter
     * multiplying the ring atom and bond factors
     * 
     * @param   ring    int[] a selected ring loop
     *         
     * @return sum long 
     */
    private long getRingCheckSum(int[] ring, long aromaticityMultiplier) {
        // A product of atom and bond factors with the bond to the previous atom. Long
        // multiplication is commutative even when it wraps, so a rotated or reversed ring gives
        // the same checksum.
        MolAtom atom;
        MolAtom atom2;
        MolBond bond;
        long sum = 1;
        //initialize from ring
        int number;
        for (int j = 0; j < ring.length; j++) {
            // For j == 0 the previous atom is the last one, closing the ring.
            int p = j == 0 ? ring.length - 1 : j - 1;
            int ringAtomIdx = ring[j];
            atom = mol.getAtom(ringAtomIdx);
            number = atom.getAtno();
            //multiply with atom value
            sum *= FACTOR[number];
            //get other atom in the path
            atom2 = mol.getAtom(ring[p]);
            //get previous bond
            bond = atom.getBondTo(atom2);
            number = bond.getType();
            //multiply with bond value
            sum *= BONDFACTOR[number];

        }
        // multiply with aromaticity value
        sum *= aromaticityMultiplier;
        return sum;
    }
}
