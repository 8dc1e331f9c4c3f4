package beldetia.formats.recognizer;

import beldetia.common.util.Pair;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Recognizes SMILES, SMARTS and their extended (CX) forms: one structure a line, as the first
 * whitespace-separated token, optionally followed by a "|...|" extension (CX forms) or a title.
 * The format is confirmed on the second non-empty line, or on the last line of a one-line input.
 */
public class SmilesRecognizerInternal extends Recognizer {

    private static final String ORGANIC_TWO = "Cl Br";
    private static final String ORGANIC_ONE = "BCNOPSFIbcnops*";

    private boolean smarts = false;
    private boolean extended = false;
    private int lines = 0;

    @Override
    public Pair<Boolean, Collection<String>> tryToRecognize(String line, int lineNumber) {
        String s = line.trim();
        if (!s.isEmpty()) {
            int ws = XYZRecognizer.findWS(s, 0);
            String tok = s.substring(0, ws);
            String rest = s.substring(ws).trim();
            if (canBeSMILES(tok)) {
                // a valid SMILES is a valid SMARTS too, so it keeps both open
            } else if (canBeSMARTS(tok)) {
                smarts = true;
            } else {
                needsMore = false;
                return new Pair<Boolean, Collection<String>>(false,
                        Arrays.asList("smiles", "cxsmiles", "smarts", "cxsmarts"));
            }
            extended |= rest.startsWith("|") && rest.indexOf('|', 1) > 0;
            lines++;
        }
        if (lines > 0 && (isLastLine() || (lines >= 2 && !s.isEmpty()))) {
            needsMore = false;
            String f = smarts ? (extended ? "cxsmarts" : "smarts") : (extended ? "cxsmiles" : "smiles");
            return new Pair<Boolean, Collection<String>>(true, Arrays.asList(f));
        }
        if (isLastLine()) {
            needsMore = false;
            return new Pair<Boolean, Collection<String>>(false,
                    Arrays.asList("smiles", "cxsmiles", "smarts", "cxsmarts"));
        }
        return new Pair<Boolean, Collection<String>>(false, Collections.emptyList());
    }

    /**
     * Checks the syntax of a SMILES string: atoms of the organic subset or in brackets, bonds,
     * branches, paired ring closures, '.' and '>' (reactions). Valences are not checked.
     * @param s one SMILES token without whitespace
     * @return true if s can be a SMILES string
     */
    public static boolean canBeSMILES(String s) {
        if (s == null || s.isEmpty() || !startsWithAtom(s)) {
            return false;
        }
        int depth = 0;
        boolean[] open = new boolean[100];
        int i = 0;
        int n = s.length();
        while (i < n) {
            char c = s.charAt(i);
            if (c == '[') {
                int e = s.indexOf(']', i);
                if (e < 0 || e == i + 1) {
                    return false;
                }
                for (int k = i + 1; k < e; k++) {
                    char b = s.charAt(k);
                    if (!Character.isLetterOrDigit(b) && "@+-:#*".indexOf(b) < 0) {
                        return false;
                    }
                }
                i = e + 1;
                continue;
            }
            if (i + 1 < n && ORGANIC_TWO.contains(s.substring(i, i + 2))) {
                i += 2;
                continue;
            }
            if (ORGANIC_ONE.indexOf(c) >= 0 || "-=#$:/\\.>".indexOf(c) >= 0) {
                i++;
                continue;
            }
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                if (--depth < 0) {
                    return false;
                }
            } else if (c >= '0' && c <= '9') {
                open[c - '0'] = !open[c - '0'];
            } else if (c == '%' && i + 2 < n && Character.isDigit(s.charAt(i + 1))
                    && Character.isDigit(s.charAt(i + 2))) {
                int r = Integer.parseInt(s.substring(i + 1, i + 3));
                open[r] = !open[r];
                i += 2;
            } else {
                return false;
            }
            i++;
        }
        if (depth != 0) {
            return false;
        }
        for (boolean o : open) {
            if (o) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the syntax of a SMARTS string: outside brackets only organic-subset symbols, 'A',
     * 'a', '*', bond primitives, digits and branches; inside brackets any primitive characters.
     * Any SMILES passes.
     * @param s one SMARTS token without whitespace
     * @return true if s can be a SMARTS string
     */
    public static boolean canBeSMARTS(String s) {
        if (s == null || s.isEmpty() || !startsWithAtom(s)) {
            return false;
        }
        int round = 0;
        int i = 0;
        int n = s.length();
        while (i < n) {
            char c = s.charAt(i);
            if (c == '[') {
                int e = s.indexOf(']', i);
                if (e < 0 || e == i + 1) {
                    return false;
                }
                for (int k = i + 1; k < e; k++) {
                    char b = s.charAt(k);
                    if (!Character.isLetterOrDigit(b) && "@+-:#*&;,!$()=~".indexOf(b) < 0) {
                        return false;
                    }
                }
                i = e + 1;
                continue;
            }
            if (i + 1 < n && ORGANIC_TWO.contains(s.substring(i, i + 2))) {
                i += 2;
                continue;
            }
            if (c == '(') {
                round++;
            } else if (c == ')') {
                if (--round < 0) {
                    return false;
                }
            } else if (ORGANIC_ONE.indexOf(c) < 0 && c != 'A' && c != 'a' && !Character.isDigit(c)
                    && "-=#$:/\\.>~@!&;,%".indexOf(c) < 0) {
                return false;
            }
            i++;
        }
        return round == 0;
    }

    private static boolean startsWithAtom(String s) {
        char c = s.charAt(0);
        return Character.isLetter(c) || c == '[' || c == '*';
    }
}
