/*
 * Scores a line by whether it starts with a PDB record name: the first six characters,
 * upper-cased, are looked up in a table of SURE names and a table of CAN_BE names, and a match
 * stands only if the name is delimited by a space. A "MODEL" line with an integer in columns 11 to
 * 14 also scores SURE. tryToRecognize maps the score to a "pdb" verdict the same way PDBRecognizer
 * does.
 */
package beldetia.formats.recognizer;

import beldetia.common.util.Pair;

import java.util.Collection;
import java.util.List;

public class PDBRecognizerInternal extends Recognizer {

    public static final int NO = 0;
    public static final int CAN_BE = 1;
    public static final int SURE = 2;

    /**
     * Every entry is exactly six characters, padded with spaces, because testRecord compares them
     * with equals against the line's first six characters.
     */
    private static final String[] PDB_RECORD_TYPES_SURE = {
        "JRNL  ", "OBSLTE", "CAVEAT", "COMPND", "KEYWDS", "EXPDTA", "REVDAT",
        "SPRSDE", "DBREF ", "SEQADV", "SEQRES", "MODRES", "FTNOTE", "HETNAM",
        "HETSYN", "FORMUL", "CRYST1", "CRYST2", "CRYST3", "ORIGX1", "ORIGX2",
        "ORIGX3", "SCALE1", "SCALE2", "SCALE3", "SIGATM", "HETATM"
    };

    private static final String[] PDB_RECORD_TYPES_CAN_BE = {
        "HEADER", "TITLE ", "SOURCE",
        "ATOM  ", // first item of Atom section
        "REMARK",
        "AUTHOR",
        "HET   ", "USER  ",
    };

    @Override
    public Pair<Boolean,Collection<String>> tryToRecognize(String line, int lineNumber) {
        int r = testLine(line);
        if (r==SURE || (r==CAN_BE && lineNumber>=2)) {
            needsMore = false;
            return new Pair<>(true, List.of("pdb"));
        }

        if (r==NO) {
            needsMore = false;
            return new Pair<>(false, List.of("pdb"));
        }

        return super.tryToRecognize(line, lineNumber);
    }

    public static int testLine(String line) {
        String upperCaseLine = line.toUpperCase();
        // Shorter lines cannot hold a six-character name, and substring(0, 6) would throw on them.
        if (upperCaseLine.length() < 6) {
            return NO;
        }
        int r = testRecord(upperCaseLine.substring(0, 6));
        if (r == SURE || r == CAN_BE) {
            //it could be a regular english sentence, let's go beyond the first word
            if (isRecordDelimited(upperCaseLine)) {
                return r;
            }
        } else if (upperCaseLine.startsWith("MODEL     ") && upperCaseLine.length() >= 14) {
            String modelNumberCandidate = upperCaseLine.substring(10, 14).trim();
            if (!modelNumberCandidate.isEmpty()) {
                try {
                     Integer.parseInt(modelNumberCandidate);
                    return SURE;
                } catch (NumberFormatException e) {
                    return NO;
                }
            }
        }
        return NO;
    }

    /**
     * A name already ending in a space, like "ATOM  ", counts as delimited; otherwise the seventh
     * character must be a space, so "REMARK 2" keeps its score and "REMARKS" scores NO. A line of
     * exactly six characters counts as delimited.
     */
    private static boolean isRecordDelimited(String upperCaseLine) {
        String pdbRecord = upperCaseLine.substring(0, 6);
        // If it ends with space, assume it's delimited
        if (!pdbRecord.endsWith(" ") && upperCaseLine.length() >= 7) {
            return upperCaseLine.charAt(6) == ' ';
        }
        return true;
    }

    /**
     * recName must equal a table entry exactly, including case and trailing spaces; SURE names are
     * checked first.
     */
    public static int testRecord(String recName) {
        for (String s: PDB_RECORD_TYPES_SURE) {
            if (recName.equals(s)) return SURE;
        }
        for (String s: PDB_RECORD_TYPES_CAN_BE) {
            if (recName.equals(s)) return CAN_BE;
        }
        return NO;
    }

}
