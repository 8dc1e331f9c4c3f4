/*
 * Reads molecules from standard input, computes a fingerprint byte array for each with ScreenMol,
 * and either writes it to standard output in one of several formats or gathers bit-density
 * statistics over all molecules. main parses the options into local settings and then loops:
 * readMol skips unreadable records, and each molecule and its rings go to one shared ScreenMol
 * whose fingerprint is printed or tallied. Two static tables indexed by byte value plus 128 give
 * each byte's bit string and its count of one bits. addSpc right-aligns the numbers in the
 * statistics report, which is printed only after the input ends.
 */
package beldetia.sss.screen;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.license.LicenseHandler;
import beldetia.struc.Molecule;

import com.beldetia.version.VersionInfo;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;

public class GenerFP {

    /**
     * Bit strings for every signed byte value, stored at index value + 128 with the most
     * significant bit first; byte 5 sits at index 133 as "00000101" and byte -1 at index 127 as
     * "11111111".
     */
    private static final String[] BIT_VALUE = new String[256];

    static {
        // Shifting the int right from bit 7 down to bit 0 gives the two's complement bits of each
        // byte, because an arithmetic shift of a negative value keeps ones in the high positions.
        for (int t = -128; t < 128; t++) {
            StringBuilder bv = new StringBuilder(8);
            for (int i = 7; i > -1; i--) {
                int k = t >> i;
                k = k & 1;
                bv.append(k);
            }
            BIT_VALUE[t + 128] = bv.toString();
        }
    }

    /**
     * Number of one bits in a byte, with the same value + 128 indexing as BIT_VALUE: index 0 is
     * byte -128 (0x80) with one bit, index 127 is byte -1 with eight, index 128 is byte 0 with
     * none and index 255 is byte 127 with seven.
     */
    static final int[] BIT_COUNT = new int[256];

    static {
        // The first half covers negative bytes, whose high bit is set, so a value here is one more
        // than the bit count of its index; index 15 is byte 0x8F with five bits.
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

        // The second half covers bytes 0 to 127, so a value here equals the bit count of index -
        // 128; index 200 is byte 72 (binary 1001000) with two bits.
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
     * Left-pads num with spaces to a width of digit characters, so addSpc("7", 4) gives "   7"; a
     * string already as long or longer comes back unchanged.
     */
    private static String addSpc(String num, int digit) {
        String text = "";
        for (int i = 0; i < digit - num.length(); i++) {
            text += " ";
        }
        text += num;
        return text;
    }

    /**
     * Reads the next molecule; a record that cannot be read is reported on standard error and
     * skipped, so the molecules after it are still processed.
     */
    private static Molecule readMol(MolImporter mi) throws IOException {
        while (true) {
            try {
                // Whatever read returns is passed back, including null, which is what ends the
                // molecule loop in main.
                return mi.read();
            } catch (MolFormatException ex) {
                System.err.println("Molecule file format error: " + ex.getMessage());
            }
        }
    }

    /**
     * Help text printed by -h; the version and build year are read once, when the class is
     * initialised.
     */
    private static final String usage =
        "GenerFP Chemical Hashed Fingerprint Generator "
        + VersionInfo.getVersion() + ", (C) 1999-" + VersionInfo.getBuildYear() + " Beldetia Ltd.\n"
        + "Usage: generfp [options] <inputfile >outputfile\n"
        + "Options:\n"
        + "  -h               display this help and exit\n"
        + "  -fl <length>     fingerprintlength length in bytes (default: 64)\n"
        + "  -pl <length>     maximum number of bonds in patterns (default: 5)\n"
        + "  -bc <bitcount>   number of bits to switch on for each pattern \n"
        + "                   in the structure (default:2)\n"
        + "  -f<format>       format of the output\n"
        + "     -fb              binary \n"
        + "     -f1              ones and zeros  (001011011...) (default)\n"
        + "     -fd              bytes in decimal format\n"
        + "     -fh              bytes in hexadecimal format\n"
        + "     -fi              integers in decimal format\n"
        + "  -stat            generate statistics\n"
        + "  -s <separator>   separator between numbers in case of text output\n"
        + "      Separators:     'n'o separator\n"
        + "                      'c'omma (default)\n"
        + "                      't'ab\n"
        + "                      's'pace\n";


    /**
     * Parses the options, then streams molecules from standard input one at a time; an option
     * error prints a message and a hint to use -h and returns before any input is read.
     */
    public static void main(final String args[]) {
        LicenseHandler.getInstance().setSoftwareInformation("Beldetia", "GenerFP CLI");
        // Defaults: 64-byte fingerprints, a pattern length of 5 and 2 bits per pattern passed to
        // getFingerprint, ones-and-zeros output and a comma separator.
        int fpll   = 64;
        int pathl = 5, bitnu = 2;
        char format = '1', sep = ',';
        // Starting bsmax at 0 and bsmin very high lets the first molecule's bit count set both;
        // they then track the most and fewest bits set.
        int bsmax = 0, bsmin = 999999999;
        double allsum = 0.0;
        // Positions, counted from 1, of the molecules that hold the current maximum and minimum.
        int minmol = 0, maxmol = 0;

        // Ten buckets counting molecules by percentage of bits set, each ten points wide, with
        // bucket 9 also taking exactly 100%.
        int[] densityCounts = new int[10];
        DecimalFormat form2 = new DecimalFormat("#0.00");

        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            try {
                if (arg.equals("-h")) {
                    System.out.println(usage);
                    return;
                } else if (arg.equals("-fl")) {
                    // Taking the value with ++i makes the outer loop skip it; a missing value
                    // throws ArrayIndexOutOfBoundsException and a non-number throws
                    // NumberFormatException, both handled by the catch below.
                    fpll = Integer.parseInt(args[++i]);
                } else if (arg.equals("-pl")) {
                    pathl = Integer.parseInt(args[++i]);
                } else if (arg.equals("-bc")) {
                    bitnu = Integer.parseInt(args[++i]);
                } else if (arg.equals("-fb")) {
                    format = 'b';
                } else if (arg.equals("-f1")) {
                    format = '1';
                } else if (arg.equals("-fd")) {
                    format = 'd';
                } else if (arg.equals("-fh")) {
                    format = 'h';
                } else if (arg.equals("-fi")) {
                    format = 'i';
                } else if (arg.equals("-stat")) {
                    // -stat is stored as a format of its own, so statistics replace fingerprint
                    // output rather than adding to it, and whichever format option comes last
                    // wins.
                    format = 't';
                } else if (arg.equals("-s")) {
                    // Only the first character of the separator argument counts, so "-s tab"
                    // selects a tab; an empty argument throws and reaches the catch below.
                    switch (args[++i].charAt(0)) {
                    case 'n':
                        // The character '0' marks no separator; every output loop tests sep != '0'
                        // before printing one.
                        sep = '0';
                        break;
                    case 'c':
                        sep = ',';
                        break;
                    case 't':
                        sep = '\t';
                        break;
                    case 's':
                        sep = ' ';
                        break;
                    default:
                        System.err.println("Missing character after -s");
                        System.err.println("Help: generfp -h");
                        return;
                    }
                } else {
                    System.err.println("Error in option: " + arg);
                    System.err.println("Help: generfp -h");
                    return;
                }
            } catch (Exception e) {
                // Every exception here comes after an ++i, so i is at least 1 and args[i - 1] is
                // the option: "-fl" as the last argument leaves i == args.length and prints just
                // "-fl", while "-fl x" prints both words.
                System.err.println("Error in option " + args[i - 1] + (i < args.length ? (" " + args[i]) : ""));
                System.err.println("Help: generfp -h");
                return;
            }
        }

        try {
            int n = 0; /* molecules counter */
            // One ScreenMol, sized by the fingerprint length in bytes, is reused for every
            // molecule.
            final ScreenMol scr = new ScreenMol(fpll);

            // Bit length of the fingerprint, so 64 bytes give 512 bits; the statistics percentages
            // divide by this.
            int fpl = fpll * 8; /* number of bits of the fp */
            // Per-bit counters exist only in statistics mode; every other format leaves this null.
            final int[] occurence = format == 't' ? new int[fpl] : null;

            Molecule mol;
            // The importer is closed when this block ends, before the statistics report is
            // printed.
            try (final MolImporter mi = new MolImporter(System.in)) {
                if (occurence != null) {
                    Arrays.fill(occurence, 0);
                }

                while ((mol = readMol(mi)) != null) {
                    n++;
                    // Each molecule is loaded with setMol and then setRings before its fingerprint
                    // is taken; the second ring array is passed first.
                    int[][][] rings = mol.getAromaticAndAliphaticRings(2, false, true, 18, 1000);
                    scr.setMol(mol);
                    scr.setRings(rings[1], rings[0]);
                    // The text and statistics formats read fp[0] to fp[fpll - 1], so they rely on
                    // the array holding at least fpll bytes.
                    byte[] fp = scr.getFingerprint(pathl, bitnu);

                    if (format == 'b') {
                        // Raw bytes with no separator or newline, so records are told apart only
                        // by their fixed length.
                        System.out.write(fp);

                    } else if (format == '1') {
                        for (int k = 0; k < fp.length; k++) {
                            for (int l = 0; l < 8; l++) {
                                // A separator goes before every bit except the very first, so byte
                                // 5 with commas prints 0,0,0,0,0,1,0,1.
                                if ((sep != '0') && ((k > 0) || (l > 0))) {
                                    System.out.print(sep);
                                }
                                // Adding 128 turns the signed byte into a table index, and
                                // charAt(l) takes bit l counted from the most significant.
                                System.out.print(BIT_VALUE[fp[k] + 128].charAt(l));

                            }
                        }
                        System.out.println();

                    } else if (format == 'd') {
                        for (int i = 0; i < fpll; i++) {
                            if ((sep != '0') && (i > 0)) {
                                System.out.print(sep);
                            }
                            // Negative bytes are shifted up by 256 to print as 0 to 255, so -1
                            // prints 255.
                            System.out.print(fp[i] < 0 ? (fp[i] + 256) : fp[i]);
                        }
                        System.out.println();
                    } else if (format == 'i') {

                        // Four bytes per integer, rounded up: 64 bytes give 16 integers, and 10
                        // bytes give 3, the last built from bytes 8 and 9 only.
                        int intNum = (int) Math.ceil(1.0 * fpll / 4.0); // number of integers we want to print
                        for (int i = 0; i < intNum; i++) {
                            int word = 0;
                            // Building up the i-th integer
                            for (int j = 0; j < 4; j++) {
                                int m = 4 * i + j;
                                int b = 0;
                                // Positions past the end of the fingerprint stay zero, filling the
                                // low bytes of the last integer.
                                if (m < fpll) {
                                    b = fp[m] < 0 ? (fp[m] + 256) : fp[m];
                                    // Byte j of the group moves (3 - j) * 8 bits up, so the first
                                    // byte is most significant: 0x12, 0x34, 0x56, 0x78 give
                                    // 305419896. The int prints signed, so a group starting with a
                                    // byte of 0x80 or more prints as a negative number.
                                    b <<= (3 - j) * 8;
                                    word = word | b;
                                }
                            }
                            // Printing the integer
                            if ((sep != '0') && (i > 0)) {
                                System.out.print(sep);
                            }
                            System.out.print(word);
                        }
                        System.out.println();
                    } else if (format == 'h') {
                        for (int i = 0; i < fpll; i++) {
                            // High and low hex digits of the unsigned byte: -91 becomes 165, which
                            // gives 10 and 5, printed as "a" and "5".
                            int h1 = (fp[i] < 0 ? (fp[i] + 256) : fp[i]) / 16;
                            int h2 = (fp[i] < 0 ? (fp[i] + 256) : fp[i]) % 16;
                            if ((sep != '0') && (i > 0)) {
                                System.out.print(sep);
                            }
                            System.out.print(Character.forDigit(h1, 16));
                            // The separator also goes between the two digits of one byte, so with
                            // commas byte 165 prints as a,5, while 'n' gives a5.
                            if (sep != '0') {
                                System.out.print(sep);
                            }
                            System.out.print(Character.forDigit(h2, 16));
                        }
                        System.out.println();
                    } else if (format == 't') {
                        int bs = 0;
                        for (int k = 0; k < fpll; k++) {
                            // Total one bits over the whole fingerprint, looked up one byte at a
                            // time.
                            bs += BIT_COUNT[fp[k] + 128];
                        }
                        // Adds up each molecule's fraction of bits set; the report averages these.
                        allsum += (double) bs / fpl;
                        // Using >= here and <= below lets a later molecule with an equal count
                        // take over, so ties report the last such molecule.
                        if (bs >= bsmax) {
                            bsmax = bs;
                            maxmol = n;

                        }
                        if (bs <= bsmin) {
                            bsmin = bs;
                            minmol = n;
                        }

                        // Percentage of bits set: 130 of 512 bits is about 25.4%, which falls in
                        // bucket 2, and exactly 100% goes to bucket 9.
                        double bsp = (double) bs / fpl * 100;

                        if (bsp >= 90) {
                            (densityCounts[9])++;
                        } else if ((80 <= bsp) && (bsp < 90)) {
                            densityCounts[8]++;
                        } else if (70 <= bsp && bsp < 80) {
                            densityCounts[7]++;
                        } else if (60 <= bsp && bsp < 70) {
                            densityCounts[6]++;
                        } else if (50 <= bsp && bsp < 60) {
                            densityCounts[5]++;
                        } else if (40 <= bsp && bsp < 50) {
                            densityCounts[4]++;
                        } else if (30 <= bsp && bsp < 40) {
                            densityCounts[3]++;
                        } else if (20 <= bsp && bsp < 30) {
                            densityCounts[2]++;
                        } else if (10 <= bsp && bsp < 20) {
                            densityCounts[1]++;
                        } else {
                            densityCounts[0]++;
                        }

                        if (occurence != null) {
                            for (int i = 0; i < occurence.length; i++) {
                                // Bit i comes from byte i / 8 at position i % 8 counted from the
                                // most significant, the same order as the '1' output; bit 10 is
                                // the third highest bit of byte 1.
                                int j = i / 8;
                                int k = i % 8;
                                byte b = fp[j];
                                // The byte is sign-extended to an int, but a shift of at most 7
                                // only brings one of its own eight bits into the lowest position,
                                // so the test still reads the right bit.
                                if (((b >>> (7 - k)) & 1) == 1) {
                                    occurence[i]++;
                                }
                            }
                        }

                    }
                }

                // Goes to standard error, leaving standard output unchanged.
                if (n == 0) {
                    System.err.println("No structures found");
                }
            }

            if (format == 't') {
                System.out.println("Number of molecules = " + n);
                // The average is the mean of the per-molecule percentages; the maximum and minimum
                // give the extreme counts as percentages of fpl, with the molecules' positions
                // counted from 1.
                System.out.println("Number of bits set:\n"
                                   + "    Average = " + form2.format(allsum / n * 100) + "%\n"
                                   + "    Maximum = " + form2.format((double) bsmax / fpl * 100) + "% (at molecule " + (maxmol) + ")\n"
                                   + "    Minimum = " + form2.format((double) bsmin / fpl * 100) + "% (at molecule " + (minmol) + ")\n"
                                   + "Density function:");

                // Rows run from 0%-10% to 90%-100%, each giving the share of molecules in that
                // bucket. Row 0 gets a leading space to line up with the two-digit labels, and row
                // 9 has one space fewer before its value because "100%" is one character longer.
                for (int i = 0; i < 10; i++) {
                    if (i == 0) {
                        System.out.println(" " + (i * 10) + "%-" + (i * 10 + 10) + "%   "
                                           + addSpc(form2.format(densityCounts[i] * 100.0f / n), 5) + "%");
                    } else if (i == 9) {
                        System.out.println(i * 10 + "%-" + (i * 10 + 10) + "%  "
                                           + addSpc(form2.format(densityCounts[i] * 100.0f / n), 5) + "%");
                    } else {
                        System.out.println(i * 10 + "%-" + (i * 10 + 10) + "%   "
                                           + addSpc(form2.format(densityCounts[i] * 100.0f / n), 5) + "%");

                    }
                }
                if (occurence != null) {
                    System.out.println("Occurences of bits:");
                    System.out.println(" bit    occ.   %");
                    for (int i = 0; i < occurence.length; i++) {

                        // Percentage of molecules with this bit set, right-aligned to five
                        // characters; wider values such as 100.00 print in full.
                        String percent = addSpc(form2.format((float) occurence[i] / n * 100), 5);
                        // Bits are numbered from 1 here, and the count is padded to seven
                        // characters.
                        System.out.println(addSpc("" + (i + 1), 4) + " " + addSpc("" + occurence[i], 7) + " " + percent);
                    }
                }

            }
        } catch (MolFormatException ex) {
            // readMol already handles format errors from reading records, so this catch only sees
            // ones from other calls in the block.
            System.err.println("Molecule file format error");
        } catch (IOException ex) {
            // Any other IOException from the block ends the run with this message; output already
            // written for earlier molecules stays, but in statistics mode no report is printed.
            System.err.println("Cannot read molfile");
        }
    }
}
