/*
 * Applies the same seven-line cube check as the deprecated recognizer. It also holds isCubeLine,
 * which builds on the whitespace and real-number scanners inherited from XYZRecognizer.
 */
package beldetia.formats.recognizer;

import beldetia.common.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CubeRecognizerInternal extends XYZRecognizer {
    @Override
    public Pair<Boolean, Collection<String>> tryToRecognize(String line, int lineNumber) {
        List<String> formatNamesToRemove = new ArrayList<>();
        if (isLastLine() && lineNumber<7) {
            needsMore = false;
            formatNamesToRemove.add("cube");
        }
        if (lineNumber >= 3) {
            if (lineNumber >= 3 && lineNumber < 7) {
                if (!isCubeLine(line, 3)) {
                    needsMore = false;
                    formatNamesToRemove.add("cube");
                }
            } else if (lineNumber == 7) {
                needsMore = false;
                if (isCubeLine(line, 4)) {
                    return new Pair<Boolean, Collection<String>>(true, Arrays.asList("cube"));
                } else {
                    formatNamesToRemove.add("cube");
                }
            }
        }
        return new Pair<Boolean, Collection<String>>(false, formatNamesToRemove);
    }
    
    /**
     * A line passes when its first non-blank token is an integer, with an optional leading minus,
     * and findReals then reports a non-negative result for count numbers after that token.
     */
    public static boolean isCubeLine(String line, int count) {
        int i, j;
        if ((i = findNonWS(line, 0)) < 0) {
            return false;
        }
        j = findWS(line, i);
        char c = line.charAt(i);
        if (c != '-' && (c < '0' || c > '9')) {
            return false;
        }
        // Every character after the first, up to the position findWS returned, must be an ASCII
        // digit.
        for (int k = i + 1; k < j; k++) {
            c = line.charAt(k);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return findReals(line, j, count) >= 0;
    }
}
