/*
 * Decides, line by line, whether input text is a list of chemical names. Each line is graded as
 * not a name, maybe a name, or surely a name, and a running count of sure names decides when to
 * drop the "name" format. Grading first filters lines by leading patterns and a fixed character
 * set, then asks NameToStructure whether the text converts with ease. The isName and guessFormat
 * entry points grade a single string the same way and accept only sure names.
 */
package beldetia.marvin.io.formats.name;

import beldetia.common.util.Pair;
import beldetia.formats.recognizer.Recognizer;
import beldetia.naming.n2s.LanguageRewriter;
import beldetia.naming.n2s.NameToStructure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NameRecognizer extends Recognizer {

    private static final System.Logger logger = System.getLogger(NameRecognizer.class.getName());

    private static final int NOT_NAME = 0;
    private static final int MAYBE_NAME = 1; // Name could be converted to struc, but caveat emptor!
    static final int SURELY_NAME = 2; // NameToStructure says this name can be converted with ease

    /**
     * Counts the lines graded SURELY_NAME so far; it starts at NOT_NAME, which is zero, and only
     * grows.
     */
    private int sureNames = NOT_NAME;

    @Override
    public boolean needsMore() {
        // More input is wanted until at least one line has been graded as a sure name.
        return sureNames == NOT_NAME;
    }

    @Override
    public Pair<Boolean, Collection<String>> tryToRecognize(String line, int lineNumber) {
        List<String> formatNamesToRemove = new ArrayList<String>();
        if (logger.isLoggable(System.Logger.Level.TRACE)) {
            logger.log(System.Logger.Level.TRACE, String.format("Line %d: >>%s<<", lineNumber, line));
        }
        int res = isNameLine(line, isLastLine());
        if (res == SURELY_NAME) {
            // The current line is counted before the failure test, so a sure name on this line
            // already counts toward this line's threshold.
            sureNames++;
        }
        if (recognitionFailed(res, lineNumber)) {
            formatNamesToRemove.add("name");
        }
        // The first element is always false; the only signal is "name" in the list of formats to
        // drop, added when recognition fails on this line.
        return new Pair<Boolean, Collection<String>>(false, formatNamesToRemove);
    }

    private boolean recognitionFailed(int res, int linenum) {
        if (res == NOT_NAME) {
            return true;
        }
        if (linenum >= 5 && sureNames == NOT_NAME) {
            return true;
        }
        if (linenum > 10 && sureNames <= 1) {
            return true;
        }
        if (isLastLine() && sureNames < Math.min(linenum, 2)) {
            return true;
        }
        return false;
    }

    /**
     * MAYBE_NAME deliberately allows that there's something that does not look like a name at all
     *
     * Examples:
     * 1-Hexanol 111-27-3
     * benzene
     * $1 / <1       # Marvin doesn't understand $1
     * Isopropyl methyl ketone acetone
     * 2,2°-Biphenol , 1,1°-biphenyl-2,2°-diol , 1,1°-biphenyl-2,2°-diol ; 2,2°-Biphenol , 1,1°-biphenyl-2,2°-diol , 1,1°-biphenyl-2,2°-diol
     * 2-Oxydianiline diamino diphenylether DDE| Bis(4-aminophenyl) ether
     * 3-Dimethylaminopropyl chloride hydrochloride
     * 1,3,5 Triazine
     * Chlorhexidine (INN)[3] and chlorhexidine (USAN)[1]
     * 1β,5β-1,5-dimethyl-7,8-dioxatricyclo 4.3.0 0^3,7 non-4-ene
     * 11-oxo-2-propyl-11H-3,4-dithia-2,5,6-triaza-cyclopenta[a]indene-1,7-dicarboxylic acid dimethyl ester
     * 1H-Pyrrolo[3,2,1-ij]quinolin-5-amine, 4,5-dihydro-
     */
    static int isNameLine(String line, boolean isLastLine) {
        // An empty line is tolerated: it is a sure name when it is the last line, and a maybe
        // otherwise.
        if (line.isEmpty()) {
            if (isLastLine) {
                return SURELY_NAME;
            }
            return MAYBE_NAME;
        }
        // Only the text before the first tab is graded, so tab-separated columns after it are
        // ignored; a line that is blank before its tab is not a name.
        int tab = line.indexOf('\t');
        if (tab != -1) {
            line = line.substring(0, tab).trim();
            if (line.isEmpty()) {
                return NOT_NAME;
            }
        }
        int isName = evaluateName(line);
        if (isName != NOT_NAME && isName != SURELY_NAME) {
            return MAYBE_NAME;
        }
        return isName;
    }

    public static boolean isName(String name) {
        return evaluateName(name) == SURELY_NAME;
    }

    private static int evaluateName(String name) {
        if (!canBeName(name)) {
            return NOT_NAME;
        }
        // Only strings that pass the cheap character filter reach the NameToStructure check.
        if (NameToStructure.isSurelyName(name)) {
            return SURELY_NAME;
        }
        return MAYBE_NAME;
    }

    private static boolean canBeName(String name) {
        if (noNeedToTry(name)) {
            return false;
        }
        // u00b9, u00b2 and u00b3 are superscript numbers
        // Chinese, Japanese, Korean name character support
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!isNameChar(c)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isNameChar(char c) {
        if (Character.isLetter(c)) {
            return true;
        }
        if (Character.isDigit(c)) {
            return true;
        }
        // Besides the ASCII signs, the accepted set includes the prime, the soft hyphen, the
        // zero-width space, the Unicode hyphen and newline.
        if (" _-+()[]{},.:?$^*~\'\u2032\"&#;\n\u00AD\u200B\u2010".indexOf(c) != -1) {
            return true;
        }
        if (isUnicodeSuperscriptNumber(c)) {
            return true;
        }
        if (LanguageRewriter.isAsianNameChar(c)) {
            return true;
        }
        return false;
    }

    /**
     * Superscript 1, 2 and 3 lie in the Latin-1 block while the other digits lie from 0x2070 on,
     * so each code is listed separately.
     */
    private static boolean isUnicodeSuperscriptNumber(char c) {
        switch (c) {
            case 0xb2: // superscript 2
            case 0xb3: // superscript 3
            case 0xb9: // superscript 1
            case 0x2070: // superscript 0
            case 0x2074: // superscript 4
            case 0x2075: // superscript 5
            case 0x2076: // superscript 6
            case 0x2077: // superscript 7
            case 0x2078: // superscript 8
            case 0x2079: // superscript 9
                return true;
        }
        return false;
    }

    /**
     * Null, empty, text starting with '<', or text starting with two spaces and one of two fixed
     * words is rejected before any character check.
     */
    static boolean noNeedToTry(String line) {
        if (line == null || line.isEmpty()) {
            return true;
        }
        char firstChar = line.charAt(0);
        if (firstChar == '<') {
            return true;
        }
        if (line.startsWith("  Marvin") || line.startsWith("  Mrv")) {
            return true;
        }

        return false;
    }

    @Override
    public String guessFormat(String line) {
        // Maybe-names are not claimed; the format is reported only for a sure name, and null
        // otherwise.
        if (isName(line)) {
            return "name";
        }
        return null;
    }

}
