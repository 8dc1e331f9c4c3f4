/*
 * Tests whether text is a peptide in one-letter or three-letter amino-acid code. Both
 * canBe1LetterPeptide and canBe3LetterPeptide first reject characters other than ASCII letters,
 * digits, '-', '(' and ')' among the first 100, check the X(...) custom-residue syntax and strip
 * those residues. One-letter then needs an uppercase string free of the nonAcids characters, and
 * three-letter needs Xxx-shaped chunks that vanish when the codes from BasicAminoAcidSource are
 * deleted. tryToRecognize combines the two tests over successive lines, and guessPeptideFormat
 * judges a header's first line by case and length.
 */
package beldetia.formats.recognizer;

import beldetia.common.util.Pair;
import beldetia.formats.util.BasicAminoAcidSource;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

public class PeptideRecognizerInternal extends Recognizer {

    @Override
    public Pair<Boolean,Collection<String>> tryToRecognize(String line, int lineNumber) {
        if (lineNumber > 5) {
            needsMore = false;
        }

        if (line == null || line.trim().equals("")) {
            return super.tryToRecognize(line,lineNumber);
        }

        if (isInchiKey(line)) {
            needsMore = false;
            return new Pair<>(false, Arrays.asList("peptide", "peptide:1", "peptide:3"));
        }

        if (canBe3LetterPeptide(line)) {
            if (line.length() < 6 && !isLastLine()) {
                // Even if canBe3LetterPeptide, it could be a short 1LetterPeptide.
                if (!canBe1LetterPeptide(line)) {
                    return new Pair<>(false, Arrays.asList("peptide", "peptide:1"));
                } else {
                    return new Pair<>(false, Arrays.asList("peptide"));
                }
            }

            needsMore = false;
            return new Pair<>(true, Arrays.asList("peptide:3"));
        }

        // A one-letter match alone never accepts; needsMore is left as it was.
        if (canBe1LetterPeptide(line)) {
            return new Pair<>(false, Arrays.asList("peptide", "peptide:3"));
        }

        needsMore = false;
        return new Pair<>(false, Arrays.asList("peptide", "peptide:1", "peptide:3"));
    }

    private boolean isInchiKey(String line) {
        return line.length()==27 && line.charAt(14)=='-' && line.charAt(25)=='-';
    }

    public static boolean canBe1LetterPeptide(String s) {
        if (s == null || s.trim().equals("")) {
            return false;
        }

        boolean canBePeptide = !containsInvalidPeptideChar(s) && isCustomAAPatternValid(s);

        //For now, all one-letter symbols are uppercase letters
        //But, the custom X(*) format is ignored
        if (canBePeptide) {
            // Custom residues are cut out before the case test, so "AX(abc)G" is judged as "AG"
            // and the lowercase inside the parentheses does not count.
            s = removeCustomAAs(s);
            String uc = s.toUpperCase();
            //should be all-uppercase, or identical strings
            canBePeptide = uc.equals(s);
        }


        if (canBePeptide) {
            if (isLetterSequence(s)) {
                int xIdx = s.indexOf('X');
                int leftParen = s.indexOf('(');
                int rightParen = s.indexOf(')');
                if (xIdx <= leftParen && xIdx <= rightParen) {
                    // No X can survive the uppercase test, since replaceCustomAAX keeps one only
                    // before a lowercase letter; so a parenthesis left here, like the "(A" that
                    // remains from "X(A)(B", rejects the line.
                    if (xIdx < 0 && (leftParen >= 0 || rightParen >= 0)) {
                        canBePeptide = false;
                    } else if (xIdx < 0 && leftParen < 0 && rightParen < 0) {
                        // With no parentheses, every character except '-' must be absent from
                        // nonAcids: "ACD-EF" passes, "ACDB" fails.
                        String nonAcids = "XBJUOZ1234567890";
                        for (int i = 0; i < s.length() && canBePeptide; i++) {
                            char c = s.charAt(i);
                            if (c != '-') {
                                canBePeptide = nonAcids.indexOf(c) < 0;
                            }
                        }
                    }
                } else {
                    canBePeptide = false;
                }
            }
        }

        return canBePeptide;
    }

    /**
     * Only the first line of the trimmed header is read. Headers of three characters or fewer give
     * "peptide:1"; longer ones, after custom residues are removed, give "peptide:3" when the
     * length is a multiple of three and some letter is lowercase, so "GlyAla" gives "peptide:3"
     * and "GlyA" gives "peptide:1".
     */
    public static String guessPeptideFormat(String header) {
        String format = "peptide:1";
        header = header.trim();
        int fnlIdx = header.indexOf('\n');
        if (fnlIdx >= 0) {
            header = header.substring(0, fnlIdx);
        }
        if (header.length() > 3) {
            header = removeCustomAAs(header);
            if (header.length() % 3 == 0 && !header.toUpperCase().equals(header)) {
                format = "peptide:3";
            } else {
                format = "peptide:1";
            }
        }
        return format;
    }

    /**
     * getIndexOfCustomAAX yields -1 unless the first X opens a parenthesis, so parentheses are
     * allowed only then, while a line such as "AXB" without parentheses still passes.
     */
    private static boolean isCustomAAPatternValid(String s) {
        int xIdx = getIndexOfCustomAAX(s);
        boolean areValidCAAs = xIdx >= 0 || (s.indexOf('(') < 0 && s.indexOf(')') < 0);
        if (areValidCAAs) {
            areValidCAAs = isLetterSequence(s);
        }

        // An opening parenthesis left unclosed at the end, as in "X(A", still passes this loop.
        int parenIncr = 0;
        for (int i = 0; i < s.length() && areValidCAAs; i++) {
            if (s.charAt(i) == '(') {
                parenIncr++;
            } else if (s.charAt(i) == ')') {
                parenIncr--;
            }
            areValidCAAs = parenIncr >= 0 && parenIncr < 2;
            // Nested or unmatched closing parentheses are invalid, e.g. "A(B(C)D)E"
        }

        /* Every custom X must be followed by '(' */
        while (areValidCAAs && xIdx >= 0 && xIdx < s.length() - 1) {
            char next = s.charAt(xIdx + 1);
            areValidCAAs = next == '(';
            // Cutting just past each X moves the search to the next one, so both X in "X(A)X(B)"
            // are checked; an X in the last position ends the loop unchecked.
            s = s.substring(xIdx + 1);
            xIdx = s.indexOf('X');
        }

        return areValidCAAs;
    }

    /**
     * Rejects a digit in the first 100 characters, but skips the scan when both '(' and ')' occur:
     * "A1" fails and "X(A1)" passes.
     */
    private static boolean isLetterSequence(String s) {
        boolean numSeq = true;
        if (s.indexOf('(') < 0 || s.indexOf(')') < 0) { //some digit is allowed in a custom symbol inside parenthesis
            int sMaxLength = Math.min(s.length(), 100);
            String nums = "0123456789";
            for (int i = 0; i < sMaxLength && numSeq; i++) {
                numSeq = nums.indexOf(s.charAt(i)) < 0;
            }
        }
        return numSeq;
    }

    /**
     * Only the first 100 characters are scanned, stopping at the first bad one; a character passes
     * only if it is in validChars, so spaces, '*' and non-ASCII letters fail.
     */
    private static boolean containsInvalidPeptideChar(String s) {
        boolean containsInvalidChar = false;
        int sMaxLength = Math.min(s.length(), 100);
        String validChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-()";
        String validNonAlphabetic = "0123456789()-";
        for (int i = 0; i< sMaxLength && !containsInvalidChar; i++) {
            char c = s.charAt(i);
            containsInvalidChar = validChars.indexOf(c) < 0;
            containsInvalidChar |= !Character.isLetter(c) && validNonAlphabetic.indexOf(c) < 0;
        }
        return containsInvalidChar;
    }

    /*
      Some examples for a valid 3-letter amino acid format:
       H-ProCysGlyAsn-OH
       ProCysGlyAsn
       H-Gln
       GlnSerGln-OH
    */
    public static boolean canBe3LetterPeptide(String s) {
        if (s == null || s.trim().equals("")) {
            return false;
        }
        // These checks see the whole line, while only its first whitespace-separated token is
        // stripped and matched below.
        boolean canBeAA = !containsInvalidPeptideChar(s) && isCustomAAPatternValid(s) && isLetterSequence(s);

        StringTokenizer st = new StringTokenizer(s, " \t\n");
        s = st.nextToken().trim();

        // One terminal group is removed from each end, so "H-ProCysGlyAsn-OH" becomes
        // "ProCysGlyAsn".
        if (s.startsWith("H-")) {
            s = s.substring(2);
        } else if (s.startsWith("OH-")) {
            s = s.substring(3);
        }

        if (s.endsWith("-H")) {
            s = s.substring(0, s.length() -2);
        } else if (s.endsWith("-OH") ) {
            s  = s.substring(0, s.length() - 3);
        }

        if (canBeAA && s.length() > 2) {
            s = removeCustomAAs(s);
            // When the shape check fails, s stays as it is and the final test rejects it, unless
            // removeCustomAAs already emptied it: "X(Ala)" becomes "" and counts as three-letter.
            if (isCorrect3LetterFormat(s.replace("-", ""))) {
                BasicAminoAcidSource baas = BasicAminoAcidSource.getInstance();
                List<String> acids = baas.getAminoAcid3Letter();
                s = s.replace("-", "");
                canBeAA = s.length() % 3 == 0;  //length must be a multiple of 3
                if (canBeAA) {
                    // Every code from BasicAminoAcidSource other than "H" and "OH" is deleted
                    // wherever it occurs, and the line passes only if nothing is left.
                    for (String a : acids) {
                        if (!a.equals("H") && !a.equals("OH")) {
                            s = s.replace(a, "");
                        }
                    }
                }
            }
            canBeAA = s.equals("");
        } else {
            canBeAA = false;
        }

        return canBeAA;
    }

    //can be Gly, Gln, GlyAla, GlyAlaGln, GlyAlaGlnLeu
    private static boolean isCorrect3LetterFormat(String s) {
        boolean isCorrect = s.length() > 2;
        if (isCorrect) {
            int ucIdx = 0;
            for (int i = s.length() - 1; i > 0 && ucIdx == 0; i--) {
                if (Character.isUpperCase(s.charAt(i))) {
                    ucIdx = i;
                }
            }

            s = s.substring(0, ucIdx);
            isCorrect = s.length() % 3 == 0;
            if (isCorrect) {
                while (s.length() > 2 && isCorrect) {
                    String chunk = s.substring(0, 3);
                    isCorrect = Character.isUpperCase(chunk.charAt(0)) &&
                                Character.isLowerCase(chunk.charAt(1)) &&
                                Character.isLowerCase(chunk.charAt(2));
                    s = s.substring(3);
                }
            }
        }

        return isCorrect;
    }

    /**
     * Each pass cuts from the first '(' through the first ')' that follows it.
     * For example, "AX(Foo)G(Bar)" becomes "AXG", and then the X is dropped, giving "AG".
     */
    private static String removeCustomAAs(String p) {
        //Removes parenthesized content and custom X symbols.
        int lastClosingParen = p.lastIndexOf(')');
        int lastStartParen = p.lastIndexOf('(');
        String tp = p;
        // For "A(C)(B" the last '(' is at index 4, so tp becomes "A(C", whose '(' has no ')' after
        // it and is kept.
        if (lastStartParen >= 0 && lastClosingParen < lastStartParen) {
            //this is for incorrect string with unbalanced parentheses like "A(C)(B"
            tp = tp.substring(0, Math.max(0, lastStartParen - 1)); //ignore the last '(', the character before it and everything after
        }

        int spIdx = tp.indexOf('(');
        // Looking for ')' only after the '(' leaves an earlier stray ')' in place, as ")A(B)"
        // gives ")A".
        int epIdx = tp.indexOf(')', spIdx);
        while (spIdx >= 0 && epIdx >= 0) {

            String ss = tp.substring(0, spIdx);
            String es = tp.substring(epIdx + 1);
            tp = ss + es;

            spIdx = tp.indexOf('(');
            epIdx = tp.indexOf(')', spIdx);
        }

        return replaceCustomAAX(tp);
    }

    /**
     * Only the first X is looked at, so "AXBX(C)" gives -1 even though its second X opens a
     * parenthesis.
     */
    private static int getIndexOfCustomAAX(String s) {
        int xIdx = s.indexOf('X');
        if (xIdx > -1 && (s.length() == xIdx + 1 || s.charAt(xIdx + 1) != '(')) {
            xIdx = -1;
        }
        return xIdx;
    }


    /*
       Drops every 'X', except one that is followed by a lowercase letter
       and is not among the last two characters.
     */
    private static String replaceCustomAAX(String tp) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tp.length(); i++) {
            if (tp.charAt(i) == 'X') {
                if (i < tp.length() - 2 && tp.charAt(i) == 'X' && Character.isLowerCase(tp.charAt(i + 1))) {
                    sb.append(tp.charAt(i));
                }
            } else {
                sb.append(tp.charAt(i));
            }
        }
        return sb.toString();
    }

    @Override
    public String guessFormat(String line) {
        if (canBe3LetterPeptide(line)) {
            return "peptide:3";
        }
        if (canBe1LetterPeptide(line)) {
            return "peptide:1";
        }
        return null;
    }
}
