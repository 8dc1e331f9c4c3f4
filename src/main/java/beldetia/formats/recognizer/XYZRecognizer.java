package beldetia.formats.recognizer;

import beldetia.common.util.Pair;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Recognizes XYZ files: an atom count on line 1, a comment on line 2, and from line 3 one atom a
 * line, an element symbol (or atomic number) followed by three coordinates. Also the base of the
 * cube recognizers, which use its number scanning helpers.
 */
public class XYZRecognizer extends Recognizer {

    @Override
    public Pair<Boolean, Collection<String>> tryToRecognize(String line, int lineNumber) {
        if (lineNumber == 1) {
            if (!line.trim().matches("\\d+")) {
                return reject();
            }
        } else if (lineNumber == 3) {
            needsMore = false;
            int i = findNonWS(line, 0);
            if (i < 0) {
                return reject();
            }
            int j = findWS(line, i);
            String sym = line.substring(i, j);
            if (sym.matches("[A-Z][a-z]?|\\d{1,3}") && findReals(line, j, 3) >= 0) {
                return new Pair<Boolean, Collection<String>>(true, Arrays.asList("xyz"));
            }
            return reject();
        }
        if (isLastLine()) {
            return reject();
        }
        return new Pair<Boolean, Collection<String>>(false, Collections.emptyList());
    }

    private Pair<Boolean, Collection<String>> reject() {
        needsMore = false;
        return new Pair<Boolean, Collection<String>>(false, Arrays.asList("xyz"));
    }

    /**
     * @return the index of the first non-whitespace character at or after i, or -1 if none
     */
    protected static int findNonWS(String line, int i) {
        for (; i < line.length(); i++) {
            if (!Character.isWhitespace(line.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the index of the first whitespace character at or after i, or the line length
     */
    protected static int findWS(String line, int i) {
        for (; i < line.length(); i++) {
            if (Character.isWhitespace(line.charAt(i))) {
                return i;
            }
        }
        return line.length();
    }

    /**
     * Reads count whitespace-separated real numbers starting at index i.
     * @return the index after the last number, or -1 if fewer than count numbers follow
     */
    protected static int findReals(String line, int i, int count) {
        for (int n = 0; n < count; n++) {
            int b = findNonWS(line, i);
            if (b < 0) {
                return -1;
            }
            int e = findWS(line, b);
            try {
                Double.parseDouble(line.substring(b, e));
            } catch (NumberFormatException ex) {
                return -1;
            }
            i = e;
        }
        return i;
    }
}
