/*
 * Builds fixed hash tables and a bit-setting helper for fingerprint generators in this package. A
 * static initializer fills the per-index prime table, two pseudo-random chains and a bond factor
 * table once, at class load. Instances only hold a partial flag and a bit offset. setBit maps a
 * hash value into a fingerprint byte array, and mySetType rewrites the type bits of a bond's
 * flags.
 */
package beldetia.sss.screen.fpgenerators;

import beldetia.struc.MolBond;

import java.util.Arrays;

public class BaseFpGenerator {

    private static final System.Logger LOGGER = System.getLogger(BaseFpGenerator.class.getName());

    static boolean debugFP = false;
    static final boolean DEBUG = false;
    static final int ELEMENT_COUNT = 118;
    /**
     * Filled by setFactor; indices 0 and 106 upward hold 1, while each listed index gets its own
     * distinct prime from 43 to 647.
     */
    static final long[] FACTOR = new long[ELEMENT_COUNT];

    //source of hash randomness
    static final int MAX_CHAIN_LENGTH = 14;
    /**
     * Each entry is 1664525 times the previous plus 1013904223 in plain long arithmetic, with no
     * modulus. For example, RND1[1] = 1664525 * 2743821 + 1013904223 = 4568172554248. Later terms
     * wrap on overflow, which Java defines, so the table is the same on every run.
     */
    static final long[] RND1;
    /**
     * Same recurrence as RND1, seeded from RND1's last entry, so RND continues the sequence
     * instead of repeating it.
     */
    static final long[] RND;

    /**
     * Number of entries in the bond factor table.
     */
    private static final int BOND_TYPES = 15;

    static final long[] BONDFACTOR;

    static {
        // Runs first so FACTOR is complete before any other static code can read it.
        setFactor();
        RND1 = new long[MAX_CHAIN_LENGTH];
        RND1[0] = 2743821L;
        for (int i = 1; i < MAX_CHAIN_LENGTH; i++) {
            RND1[i] = 1664525L * RND1[i - 1] + 1013904223L;
        }

        RND = new long[MAX_CHAIN_LENGTH];
        RND[0] = RND1[13];
        for (int i = 1; i < MAX_CHAIN_LENGTH; i++) {
            RND[i] = 1664525L * RND[i - 1] + 1013904223L;
        }

        // Index 4 gets 5 and indices 2 and 3 get 2 and 3; every other index, including 0, 1 and 5
        // through 14, gets the neutral factor 1.
        BONDFACTOR = new long[BOND_TYPES];
        BONDFACTOR[0] = 1;
        BONDFACTOR[1] = 1;
        BONDFACTOR[2] = 2;
        BONDFACTOR[3] = 3;
        BONDFACTOR[4] = 5;

        Arrays.fill(BONDFACTOR, 5, BONDFACTOR.length, 1);
    }

    private static void setFactor() {
        FACTOR[0] = 1L;
        Arrays.fill(FACTOR, 106, FACTOR.length, 1L);
        FACTOR[6] = 43;
        FACTOR[1] = 47;
        FACTOR[8] = 53;
        FACTOR[7] = 59;
        FACTOR[16] = 61;
        FACTOR[17] = 67;
        FACTOR[9] = 71;
        FACTOR[35] = 73L;

        FACTOR[15] = 79L;
        FACTOR[53] = 83L;
        FACTOR[14] = 89L;
        FACTOR[5] = 97L;
        FACTOR[33] = 101L;
        FACTOR[50] = 103L;
        FACTOR[78] = 107L;
        FACTOR[34] = 109L;
        FACTOR[27] = 113L;
        FACTOR[80] = 127L;

        FACTOR[26] = 131L;
        FACTOR[29] = 137L;
        FACTOR[28] = 139L;
        FACTOR[32] = 149L;
        FACTOR[51] = 151L;
        FACTOR[46] = 157L;
        FACTOR[82] = 163L;
        FACTOR[30] = 167L;
        FACTOR[45] = 173L;
        FACTOR[24] = 179L;

        FACTOR[42] = 181L;
        FACTOR[25] = 191L;
        FACTOR[44] = 193L;
        FACTOR[74] = 197L;
        FACTOR[23] = 199L;
        FACTOR[13] = 211L;
        FACTOR[40] = 223L;
        FACTOR[83] = 227L;
        FACTOR[22] = 229L;
        FACTOR[48] = 233L;

        FACTOR[79] = 239L;
        FACTOR[52] = 241L;
        FACTOR[11] = 251L;
        FACTOR[63] = 257L;
        FACTOR[77] = 263L;
        FACTOR[75] = 269L;
        FACTOR[12] = 271L;
        FACTOR[47] = 277L;
        FACTOR[81] = 281L;
        FACTOR[31] = 283L;

        FACTOR[76] = 293L;
        FACTOR[72] = 307L;
        FACTOR[62] = 311L;
        FACTOR[59] = 313L;
        FACTOR[60] = 317L;
        FACTOR[57] = 331L;
        FACTOR[58] = 337L;
        FACTOR[20] = 347L;
        FACTOR[56] = 349L;
        FACTOR[90] = 353L;

        FACTOR[65] = 359L;
        FACTOR[64] = 367L;
        FACTOR[55] = 373L;
        FACTOR[73] = 379L;
        FACTOR[19] = 383L;
        FACTOR[49] = 389L;
        FACTOR[68] = 397L;
        FACTOR[39] = 401L;
        FACTOR[92] = 409L;
        FACTOR[41] = 419L;

        FACTOR[71] = 421L;
        FACTOR[67] = 431L;
        FACTOR[66] = 433L;
        FACTOR[4] = 439L;
        FACTOR[70] = 443L;
        FACTOR[69] = 449L;
        FACTOR[3] = 457L;
        FACTOR[21] = 461L;
        FACTOR[37] = 463L;
        FACTOR[2] = 467L;

        FACTOR[10] = 479L;
        FACTOR[18] = 487L;
        FACTOR[36] = 491L;
        FACTOR[38] = 499L;
        FACTOR[43] = 503L;
        FACTOR[54] = 509L;
        FACTOR[61] = 521L;
        FACTOR[84] = 523L;
        FACTOR[85] = 541L;
        FACTOR[86] = 547L;

        FACTOR[87] = 557L;
        FACTOR[88] = 563L;
        FACTOR[89] = 569L;
        FACTOR[91] = 571L;
        FACTOR[93] = 577L;
        FACTOR[94] = 587L;
        FACTOR[95] = 593L;
        FACTOR[96] = 599L;
        FACTOR[97] = 601L;
        FACTOR[98] = 607L;

        FACTOR[99] = 613L;
        FACTOR[100] = 617L;
        FACTOR[101] = 619L;
        FACTOR[102] = 631L;
        FACTOR[103] = 641L;
        FACTOR[104] = 643L;
        FACTOR[105] = 647L;
    }

    final boolean partialFP;
    final int offset;


    BaseFpGenerator(boolean partialFP, int offset) {
        this.partialFP = partialFP;
        this.offset = offset;
    }

    /**
     * Sets the fingerprint bit selected by the hash value modulo the given modulus, shifted by offset.
     */
    static void setBit(long numberToBeHashed, byte[] fingerprint, int modulus, int offset) {
        // The remainder takes the sign of the hash, so it is made non-negative before the offset
        // is added. For example, hash -17 with modulus 10 gives -7, then 7, plus the offset. A
        // modulus of 0 throws ArithmeticException.
        int remain = abs((int) abs(numberToBeHashed % modulus)) + offset;

        if (LOGGER.isLoggable(System.Logger.Level.TRACE)) {
            LOGGER.log(System.Logger.Level.TRACE, "\t" + remain);
        }

        // Bits are numbered from the most significant bit of each byte. Bit 10 lands in byte 1
        // under mask 0x20. The caller must keep modulus plus offset within the array's bit count,
        // or the index is out of bounds.
        fingerprint[remain / 8] |= 1 << (7 - (remain % 8));
    }

    private static int abs(int value) {
        return value < 0 ? -value : value;
    }

    private static long abs(long value) {
        return value < 0 ? -value : value;
    }

    static void mySetType(MolBond bond, int type) {
        int flags = bond.getFlags();
        // & binds tighter than |, so the old type bits are cleared and only the masked bits of
        // type are ORed in. All other flag bits are kept.
        bond.setFlags(flags & ~MolBond.TYPE_MASK | type & MolBond.TYPE_MASK);
    }
}
