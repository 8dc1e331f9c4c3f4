/*
 * Computes the Tanimoto similarity of two bit strings held as byte or int arrays: the number of
 * bits set in both, divided by the number set in either. The byte-array paths look up per-byte bit
 * counts in a 256-entry static table that the static initializer fills once, and the int path uses
 * Integer.bitCount instead. The deprecated instance method reads the three package-visible fields,
 * while the static methods take their arrays as arguments. The two-argument byte overload
 * delegates to the three-argument one. Every variant returns 1.0 when neither compared string has
 * any counted bits.
 */
package beldetia.sss.screen;

import com.beldetia.common.annotations.PublicApi;
import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

/**
 * The static methods share only the lookup table, which the static initializer fills before any of
 * them can run, so they hold no per-call state between invocations.
 */
@PublicApi
public class Similarity
{
    /**
     * First bit string read by Tanimoto(); only its first size bytes are examined.
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    byte[] fp1;
    /**
     * Second bit string read by Tanimoto(); it must also hold at least size bytes or the loop
     * throws ArrayIndexOutOfBoundsException.
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    byte[] fp2;
    /**
     * Number of bytes Tanimoto() compares; if it is left at its default of 0, the loop is skipped
     * and the result is 1.
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    int size;

    private static final int[] BIT_COUNT = new int[256]; // popcounts indexed by signed byte value + 128

    static {
        // Entries are written in index order, and the index is the byte value plus 128, so entry 0
        // stands for byte -128 and entry 128 stands for byte 0.
        BIT_COUNT[0] = 1;
        BIT_COUNT[1] = 2;
        BIT_COUNT[2] = 2;
        BIT_COUNT[3] = 3;
        BIT_COUNT[4] = 2;
        BIT_COUNT[5] = 3;
        BIT_COUNT[6] = 3;
        BIT_COUNT[7] = 4;
        BIT_COUNT[8] = 2;
        BIT_COUNT[9] = 3;
        BIT_COUNT[10] = 3;
        BIT_COUNT[11] = 4;
        BIT_COUNT[12] = 3;
        BIT_COUNT[13] = 4;
        BIT_COUNT[14] = 4;
        BIT_COUNT[15] = 5;
        BIT_COUNT[16] = 2;
        BIT_COUNT[17] = 3;
        BIT_COUNT[18] = 3;
        BIT_COUNT[19] = 4;
        BIT_COUNT[20] = 3;
        BIT_COUNT[21] = 4;
        BIT_COUNT[22] = 4;
        BIT_COUNT[23] = 5;
        BIT_COUNT[24] = 3;
        BIT_COUNT[25] = 4;
        BIT_COUNT[26] = 4;
        BIT_COUNT[27] = 5;
        BIT_COUNT[28] = 4;
        BIT_COUNT[29] = 5;
        BIT_COUNT[30] = 5;
        BIT_COUNT[31] = 6;
        BIT_COUNT[32] = 2;
        BIT_COUNT[33] = 3;
        BIT_COUNT[34] = 3;
        BIT_COUNT[35] = 4;
        BIT_COUNT[36] = 3;
        BIT_COUNT[37] = 4;
        BIT_COUNT[38] = 4;
        BIT_COUNT[39] = 5;
        BIT_COUNT[40] = 3;
        BIT_COUNT[41] = 4;
        BIT_COUNT[42] = 4;
        BIT_COUNT[43] = 5;
        BIT_COUNT[44] = 4;
        BIT_COUNT[45] = 5;
        BIT_COUNT[46] = 5;
        BIT_COUNT[47] = 6;
        BIT_COUNT[48] = 3;
        BIT_COUNT[49] = 4;
        BIT_COUNT[50] = 4;
        BIT_COUNT[51] = 5;
        BIT_COUNT[52] = 4;
        BIT_COUNT[53] = 5;
        BIT_COUNT[54] = 5;
        BIT_COUNT[55] = 6;
        BIT_COUNT[56] = 4;
        BIT_COUNT[57] = 5;
        BIT_COUNT[58] = 5;
        BIT_COUNT[59] = 6;
        BIT_COUNT[60] = 5;
        BIT_COUNT[61] = 6;
        BIT_COUNT[62] = 6;
        BIT_COUNT[63] = 7;
        BIT_COUNT[64] = 2;
        BIT_COUNT[65] = 3;
        BIT_COUNT[66] = 3;
        BIT_COUNT[67] = 4;
        BIT_COUNT[68] = 3;
        BIT_COUNT[69] = 4;
        BIT_COUNT[70] = 4;
        BIT_COUNT[71] = 5;
        BIT_COUNT[72] = 3;
        BIT_COUNT[73] = 4;
        BIT_COUNT[74] = 4;
        BIT_COUNT[75] = 5;
        BIT_COUNT[76] = 4;
        BIT_COUNT[77] = 5;
        BIT_COUNT[78] = 5;
        BIT_COUNT[79] = 6;
        BIT_COUNT[80] = 3;
        BIT_COUNT[81] = 4;
        BIT_COUNT[82] = 4;
        BIT_COUNT[83] = 5;
        BIT_COUNT[84] = 4;
        BIT_COUNT[85] = 5;
        BIT_COUNT[86] = 5;
        BIT_COUNT[87] = 6;
        BIT_COUNT[88] = 4;
        BIT_COUNT[89] = 5;
        BIT_COUNT[90] = 5;
        BIT_COUNT[91] = 6;
        BIT_COUNT[92] = 5;
        BIT_COUNT[93] = 6;
        BIT_COUNT[94] = 6;
        BIT_COUNT[95] = 7;
        BIT_COUNT[96] = 3;
        BIT_COUNT[97] = 4;
        BIT_COUNT[98] = 4;
        BIT_COUNT[99] = 5;
        BIT_COUNT[100] = 4;
        BIT_COUNT[101] = 5;
        BIT_COUNT[102] = 5;
        BIT_COUNT[103] = 6;
        BIT_COUNT[104] = 4;
        BIT_COUNT[105] = 5;
        BIT_COUNT[106] = 5;
        BIT_COUNT[107] = 6;
        BIT_COUNT[108] = 5;
        BIT_COUNT[109] = 6;
        BIT_COUNT[110] = 6;
        BIT_COUNT[111] = 7;
        BIT_COUNT[112] = 4;
        BIT_COUNT[113] = 5;
        BIT_COUNT[114] = 5;
        BIT_COUNT[115] = 6;
        BIT_COUNT[116] = 5;
        BIT_COUNT[117] = 6;
        BIT_COUNT[118] = 6;
        BIT_COUNT[119] = 7;
        BIT_COUNT[120] = 5;
        BIT_COUNT[121] = 6;
        BIT_COUNT[122] = 6;
        BIT_COUNT[123] = 7;
        BIT_COUNT[124] = 6;
        BIT_COUNT[125] = 7;
        BIT_COUNT[126] = 7;
        BIT_COUNT[127] = 8;
        BIT_COUNT[128] = 0;
        BIT_COUNT[129] = 1;
        BIT_COUNT[130] = 1;
        BIT_COUNT[131] = 2;
        BIT_COUNT[132] = 1;
        BIT_COUNT[133] = 2;
        BIT_COUNT[134] = 2;
        BIT_COUNT[135] = 3;
        BIT_COUNT[136] = 1;
        BIT_COUNT[137] = 2;
        BIT_COUNT[138] = 2;
        BIT_COUNT[139] = 3;
        BIT_COUNT[140] = 2;
        BIT_COUNT[141] = 3;
        BIT_COUNT[142] = 3;
        BIT_COUNT[143] = 4;
        BIT_COUNT[144] = 1;
        BIT_COUNT[145] = 2;
        BIT_COUNT[146] = 2;
        BIT_COUNT[147] = 3;
        BIT_COUNT[148] = 2;
        BIT_COUNT[149] = 3;
        BIT_COUNT[150] = 3;
        BIT_COUNT[151] = 4;
        BIT_COUNT[152] = 2;
        BIT_COUNT[153] = 3;
        BIT_COUNT[154] = 3;
        BIT_COUNT[155] = 4;
        BIT_COUNT[156] = 3;
        BIT_COUNT[157] = 4;
        BIT_COUNT[158] = 4;
        BIT_COUNT[159] = 5;
        BIT_COUNT[160] = 1;
        BIT_COUNT[161] = 2;
        BIT_COUNT[162] = 2;
        BIT_COUNT[163] = 3;
        BIT_COUNT[164] = 2;
        BIT_COUNT[165] = 3;
        BIT_COUNT[166] = 3;
        BIT_COUNT[167] = 4;
        BIT_COUNT[168] = 2;
        BIT_COUNT[169] = 3;
        BIT_COUNT[170] = 3;
        BIT_COUNT[171] = 4;
        BIT_COUNT[172] = 3;
        BIT_COUNT[173] = 4;
        BIT_COUNT[174] = 4;
        BIT_COUNT[175] = 5;
        BIT_COUNT[176] = 2;
        BIT_COUNT[177] = 3;
        BIT_COUNT[178] = 3;
        BIT_COUNT[179] = 4;
        BIT_COUNT[180] = 3;
        BIT_COUNT[181] = 4;
        BIT_COUNT[182] = 4;
        BIT_COUNT[183] = 5;
        BIT_COUNT[184] = 3;
        BIT_COUNT[185] = 4;
        BIT_COUNT[186] = 4;
        BIT_COUNT[187] = 5;
        BIT_COUNT[188] = 4;
        BIT_COUNT[189] = 5;
        BIT_COUNT[190] = 5;
        BIT_COUNT[191] = 6;
        BIT_COUNT[192] = 1;
        BIT_COUNT[193] = 2;
        BIT_COUNT[194] = 2;
        BIT_COUNT[195] = 3;
        BIT_COUNT[196] = 2;
        BIT_COUNT[197] = 3;
        BIT_COUNT[198] = 3;
        BIT_COUNT[199] = 4;
        BIT_COUNT[200] = 2;
        BIT_COUNT[201] = 3;
        BIT_COUNT[202] = 3;
        BIT_COUNT[203] = 4;
        BIT_COUNT[204] = 3;
        BIT_COUNT[205] = 4;
        BIT_COUNT[206] = 4;
        BIT_COUNT[207] = 5;
        BIT_COUNT[208] = 2;
        BIT_COUNT[209] = 3;
        BIT_COUNT[210] = 3;
        BIT_COUNT[211] = 4;
        BIT_COUNT[212] = 3;
        BIT_COUNT[213] = 4;
        BIT_COUNT[214] = 4;
        BIT_COUNT[215] = 5;
        BIT_COUNT[216] = 3;
        BIT_COUNT[217] = 4;
        BIT_COUNT[218] = 4;
        BIT_COUNT[219] = 5;
        BIT_COUNT[220] = 4;
        BIT_COUNT[221] = 5;
        BIT_COUNT[222] = 5;
        BIT_COUNT[223] = 6;
        BIT_COUNT[224] = 2;
        BIT_COUNT[225] = 3;
        BIT_COUNT[226] = 3;
        BIT_COUNT[227] = 4;
        BIT_COUNT[228] = 3;
        BIT_COUNT[229] = 4;
        BIT_COUNT[230] = 4;
        BIT_COUNT[231] = 5;
        BIT_COUNT[232] = 3;
        BIT_COUNT[233] = 4;
        BIT_COUNT[234] = 4;
        BIT_COUNT[235] = 5;
        BIT_COUNT[236] = 4;
        BIT_COUNT[237] = 5;
        BIT_COUNT[238] = 5;
        BIT_COUNT[239] = 6;
        BIT_COUNT[240] = 3;
        BIT_COUNT[241] = 4;
        BIT_COUNT[242] = 4;
        BIT_COUNT[243] = 5;
        BIT_COUNT[244] = 4;
        BIT_COUNT[245] = 5;
        BIT_COUNT[246] = 5;
        BIT_COUNT[247] = 6;
        BIT_COUNT[248] = 4;
        BIT_COUNT[249] = 5;
        BIT_COUNT[250] = 5;
        BIT_COUNT[251] = 6;
        BIT_COUNT[252] = 5;
        BIT_COUNT[253] = 6;
        BIT_COUNT[254] = 6;
        BIT_COUNT[255] = 7;
    }

    /**
     * Calculates the Tanimoto coefficient of two bitsets
     *
     * @return the Tanimoto coefficient of two bitsets represented by byte arrays
     * @deprecated to be removed; please use the equivalent static methods instead.
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public double Tanimoto() {
        // eq sums the counts looked up for the AND of each byte pair, and diff sums those for the
        // XOR.
        int eq = 0;
        int diff = 0;
        for (int i = 0; i < size; i++) {
            // Java promotes each byte to int with sign extension, so the AND or XOR of two bytes
            // stays within -128..127; adding 128 maps it onto 0..255, and without the offset any
            // byte with its high bit set would give a negative index.
            eq += BIT_COUNT[(fp1[i] & fp2[i]) + 128];
            diff += BIT_COUNT[(fp1[i] ^ fp2[i]) + 128];
        }
        // AND bits and XOR bits never overlap and together form the OR, so eq + diff is the count
        // of bits set in either string. For example, bytes 0b1100 and 0b1010 give AND 0b1000 (1
        // bit) and XOR 0b0110 (2 bits), so the result is 1/(1+2) = 0.333.
        return diff + eq == 0 ? 1 : (double)eq / (diff + eq);
    }

    /**
     * Returns the Tanimoto coefficient of two bit strings given
     * as byte arrays
     *
     * @param bitstring1 one bit string
     * @param bitstring2 the other bit string
     * @return the Tanimoto coefficient
     */ 
    public static double getTanimoto(byte[] bitstring1, byte[] bitstring2) {
        // Uses bitstring1's length for both arrays, so a shorter bitstring2 throws
        // ArrayIndexOutOfBoundsException and a null bitstring1 throws NullPointerException; two
        // empty arrays return 1.0.
        return getTanimoto(bitstring1, bitstring2, bitstring1.length);
    }

    /**
     * Returns the Tanimoto coefficient of two bit strings given
     * as byte arrays
     *
     * @param bitstring1 one bit string
     * @param bitstring2 the other bit string
     * @param bytesToCompare number of bytes to compare
     * @return the Tanimoto coefficient
     */
    public static double getTanimoto(byte[] bitstring1, byte[] bitstring2, int bytesToCompare) {
        int eq = 0;   // number of bits set in both
        int diff = 0; // number of different bits
        // A bytesToCompare of zero or less skips the loop and yields 1.0, and a value past either
        // array's length throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < bytesToCompare; i++) {
            eq += BIT_COUNT[(bitstring1[i] & bitstring2[i]) + 128];
            diff += BIT_COUNT[(bitstring1[i] ^ bitstring2[i]) + 128];
        }
        // The sum is zero only when no compared byte has any counted bit, and such an all-empty
        // pair is treated as identical.
        if (diff + eq == 0) {
            return 1.0d;
        } else {
            // eq is cast to double before dividing; integer division would give 0 for any pair
            // that is not fully identical.
            return ((double) eq) / (diff + eq);
        }
    }

    /**
     * Returns the Tanimoto coefficient of two bit strings given
     * as int arrays
     *
     * @param bitstring1 one bit string
     * @param bitstring2 the other bit string
     * @param intsToCompare number of ints to compare
     * @return the Tanimoto coefficient
     */
    public static double getTanimoto(int[] bitstring1, int[] bitstring2, int intsToCompare) {
        int ac = 0; //And cardinality
        int oc = 0; //Or cardinality
        // Both arrays must hold at least intsToCompare elements, and a value of zero or less
        // returns 1.0.
        for (int i = 0; i < intsToCompare; i++) {
            int a = bitstring1[i] & bitstring2[i];
            int o = bitstring1[i] | bitstring2[i];
            // The arithmetic shift copies the sign bit into the top half, and the 0xffff mask
            // discards those copies so that only the original upper 16 bits are counted. For
            // example, a = -1 gives 16 + 16 = 32, the same as Integer.bitCount(a).
            ac = ac + Integer.bitCount((a >> 16) & 0xffff) + Integer.bitCount(a & 0xffff);
            oc = oc + Integer.bitCount((o >> 16) & 0xffff) + Integer.bitCount(o & 0xffff);
        }
        // oc is zero only when neither string has a set bit in the compared ints; the float
        // literal 1.0F widens to the double 1.0.
        if (oc == 0) {
            return 1.0F;
        }
        // For example, ints 0b1100 and 0b1010 give AND 0b1000 (ac = 1) and OR 0b1110 (oc = 3), so
        // the result is 1/3.
        return ((double) ac) / oc;
    }
}
