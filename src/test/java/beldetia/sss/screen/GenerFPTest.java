/*
 * Runs the generfp command in-process on SMILES fed through standard input, then checks the output
 * format, the length and format options, the statistics report and the error handling. Each test
 * calls run. It swaps the three standard streams, calls GenerFP.main and restores the streams. It
 * returns the captured output as lines and leaves the standard error text in err for the
 * assertions that follow. Comparisons between rows rely on the output rows following the input
 * order of the molecules.
 */
package beldetia.sss.screen;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The generfp command on SMILES read from standard input.
 */
class GenerFPTest {

    /** Ethanol, and 2-phenylethanol written twice with other atom orders. */
    private static final String THREE = "CCO ethanol\nOCCc1ccccc1 phenylethanol\nc1ccc(cc1)CCO phenylethanol\n";

    /**
     * Standard error text of the latest run call, set only after main returns and the streams are
     * restored, so a test reads it only after calling run.
     */
    private String err;

    /**
     * Redirects standard input, output and error to in-memory streams and calls main. The finally
     * block puts the saved originals back even when main throws. In that case the exception
     * propagates and err keeps its previous value.
     */
    private List<String> run(String input, String... args) {
        InputStream in = System.in;
        PrintStream out = System.out;
        PrintStream errStream = System.err;
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ByteArrayOutputStream e = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
            // Autoflush makes each printed line reach the byte buffer, which is decoded later with
            // the same UTF-8 charset.
            System.setOut(new PrintStream(o, true, StandardCharsets.UTF_8));
            System.setErr(new PrintStream(e, true, StandardCharsets.UTF_8));
            GenerFP.main(args);
        } finally {
            System.setIn(in);
            System.setOut(out);
            System.setErr(errStream);
        }
        err = e.toString(StandardCharsets.UTF_8);
        // lines() splits on any line terminator and yields no trailing empty element, so three
        // molecules give exactly three list entries.
        return o.toString(StandardCharsets.UTF_8).lines().toList();
    }

    /**
     * Compares two comma-separated bit strings field by field and returns true when every 1 in sub
     * is also 1 in sup, for example 1,0,1 within 1,1,1 but not within 0,1,1. It loops over sub's
     * length, so sup needs at least as many fields.
     */
    private static boolean isSubset(String sub, String sup) {
        String[] a = sub.split(",");
        String[] b = sup.split(",");
        for (int i = 0; i < a.length; i++) {
            if (a[i].equals("1") && !b[i].equals("1")) {
                return false;
            }
        }
        return true;
    }

    @Test
    void oneLinePerMolecule() {
        List<String> lines = run(THREE);
        assertEquals(3, lines.size());
        // Every row must be 512 digits joined by 511 commas, which gives 512 + 511 = 1023
        // characters, and the pattern allows only 0 or 1 in each field.
        for (String l : lines) {
            // 512 bits, comma separated
            assertEquals(1023, l.length());
            assertTrue(l.matches("[01](,[01]){511}"));
        }
        // Rows 1 and 2 are the same molecule numbered differently, so equal rows show the result
        // does not depend on atom order. Each path of ethanol also occurs in phenylethanol, hence
        // the subset check.
        assertEquals(lines.get(1), lines.get(2), "one molecule in two atom orders");
        assertTrue(isSubset(lines.get(0), lines.get(1)), "ethanol's bits within phenylethanol's");
        assertNotEquals(lines.get(0), lines.get(1));
        assertFalse(lines.get(0).contains("1,1,1,1,1,1,1,1,1,1"), "sparse");
    }

    @Test
    void lengthAndFormatOptions() {
        // Two hex digits per byte in a 32-character row means a 16-byte fingerprint, and the
        // pattern leaves no room for a separator between the bytes.
        List<String> lines = run(THREE, "-fl", "16", "-fh", "-s", "n");
        assertEquals(3, lines.size());
        // two hex digits per byte, no separator
        assertTrue(lines.get(0).matches("[0-9a-f]{32}"), lines.get(0));
    }

    @Test
    void statistics() {
        // The report replaces the fingerprint rows: 1 + 5 + 10 + 2 + 512 gives 530 lines, the last
        // 512 being one row per bit at the default length.
        List<String> lines = run(THREE, "-stat");
        assertEquals("Number of molecules = 3", lines.get(0));
        assertTrue(lines.contains("Density function:"));
        // Line index 4 holds the minimum of the density function. Ethanol, the first input
        // molecule, sets the fewest bits, and the report names it as molecule 1.
        assertTrue(lines.get(4).startsWith("    Minimum = ") && lines.get(4).endsWith("(at molecule 1)"), lines.get(4));
        assertTrue(lines.contains("Occurences of bits:"));
        // count and bits-set lines, the density header and ten rows, the two occurrence headers,
        // then one row per bit
        assertEquals(1 + 5 + 10 + 2 + 512, lines.size());
    }

    @Test
    void ringsOfSixteenToEighteenAtomsGetAFingerprint() {
        // generfp searches rings of up to 18 atoms; the ring-length table covers 2 to 15
        List<String> lines = run("C1CCCCCCCCCCCCCCC1 cyclohexadecane\nCCO ethanol\n");
        assertEquals(2, lines.size(), err);
        assertTrue(err.isEmpty(), err);
        assertTrue(lines.get(0).matches("[01](,[01]){511}"));
    }

    @Test
    void unreadableLineIsReportedAndSkipped() {
        // The unbalanced third line gives no row, so four input lines yield three rows. The two
        // phenylethanol rows then sit at indices 1 and 2 and must still be equal.
        List<String> lines = run("CCO ethanol\nOCCc1ccccc1 phenylethanol\nC1CC( broken\nc1ccc(cc1)CCO phenylethanol\n");
        assertEquals(3, lines.size());
        assertEquals(lines.get(1), lines.get(2));
        assertTrue(err.startsWith("Molecule file format error"), err);
        assertTrue(err.contains("C1CC( broken"), err);
    }

    @Test
    void badOptionReadsNoInput() {
        // A non-numeric length stops the command before it reads standard input, so no row appears
        // although three molecules are waiting.
        List<String> lines = run(THREE, "-fl", "x");
        assertTrue(lines.isEmpty());
        assertTrue(err.startsWith("Error in option -fl x"), err);
    }
}
