/*
 * Treats a name as a group formula when it starts or ends with an attachment dash and the rest
 * parses as atoms, counts, bonds and balanced parentheses. convert then returns a Molecule to
 * which no atoms are added, carrying only the name and the type "formula". isGroup walks the text
 * with readAtom, readNum and readBond. Each of these returns how many characters it consumed, so
 * the cursor can advance.
 */
package beldetia.naming.n2s;

import beldetia.naming.NameConverter;
import beldetia.struc.Molecule;

/**
 * Partial formulas (expressions denoting parts of molecules) are recognized,
 * but left as they are written, for example C-CH3 or HO-. The current implementation
 * is not very strict, it accepts formulas that are in worse condition than ordinary textbook
 * formulas, e.g. NH2HN-, C-HCH2-NO2.
 */
class GroupFormulaConverter implements NameConverter {

    static final GroupFormulaConverter instance = new GroupFormulaConverter();

    @Override
    public Molecule convert(String name, boolean prefixMode) {
        if (!isGroupFormula(name)) {
            return null;
        }
        Molecule res = new Molecule();
        res.setName(name);
        res.setProperty("type", "formula");
        return res;
    }

    /**
     * A leading dash is skipped, but a trailing one stays in range and is consumed by readBond
     * after the last atom, e.g. "HO-" parses as H, O, then the bond, and "-CH3" as C, H and count
     * 3.
     */
    static boolean isGroupFormula(String name) {
        if (name.length() <= 1) {
            return false;
        }
        char first = name.charAt(0);
        char last  = name.charAt(name.length()-1);
        if (isAttachmentPoint(first)) {
            return isGroup(name, 1, name.length());
        } else if (isAttachmentPoint(last)) {
            return isGroup(name, 0, name.length());
        } else {
            return false;
        }
    }

    /** Checks if a substring of <code>name</code> between start (incl.) and end (excl.)
     *  is a formula of an abbreviated group */
    private static boolean isGroup(String name, int start, int end) {
        int parenLevel = 0;
        while (start < end) {
            char c = name.charAt(start);
            // An opening parenthesis may be followed directly by a bond, and a closing one by a
            // count and a bond, e.g. "(CH3)2-".
            if (c == '(') {
                start++;
                parenLevel++;
                int bond = readBond(name, start, end);
                start += bond;
            } else if (c == ')') {
                start++;
                // More closing than opening parentheses fails at once, while unclosed ones fail at
                // the final level check.
                if (--parenLevel < 0) {
                    return false;
                }
                int num = readNum(name, start, end);
                start += num;
                int bond = readBond(name, start, end);
                start += bond;
            } else {
                int atom = readAtom(name, start, end);
                // A character that no rule consumes lands here and ends the parse with false, e.g.
                // a second bond sign in a row.
                if (atom == 0) {
                    return false;
                }
                start += atom;
                int num = readNum(name, start, end);
                start += num;
                int bond = readBond(name, start, end);
                start += bond;
            }
        }
        return parenLevel == 0;
    }

    /** Returns number of chars read */
    private static int readAtom(String name, int start, int end) {
        // Only C, F, H, N, O, P, S, R and the two-letter Me, Br, Cl are known, and a lone M or B
        // returns 0.
        char c = name.charAt(start);
        switch (c) {
            case 'M':
                if (peek(name, start+1, end) == 'e') {
                    return 2;
                }
                break;
            case 'B':
                if (peek(name, start+1, end) == 'r') {
                    return 2;
                } else {
                    return 0;
                }
            case 'C':
                if (peek(name, start+1, end) == 'l') {
                    return 2;
                } else {
                    return 1;
                }
            case 'F':
            case 'H':
            case 'N':
            case 'O':
            case 'P':
            case 'S':
            case 'R':
                return 1;
        }
        return 0;
    }

    /** Returns number of chars read */
    private static int readNum(String name, int start, int end) {
        if (start >= end) {
            return 0;
        }
        int res = 0;
        char c = name.charAt(start);
        if (c == 'n' || c == 'm') {
            return 1;
        } else {
            if ('0' <= c && c <= '9') {
                res = 1;
                while (start+res < end) {
                    c = name.charAt(start+res);
                    if ('0' <= c && c <= '9') {
                        res++;
                    } else {
                        break;
                    }
                }
            }
            // After the digit loop c holds the first non-digit, so a prime right after the digits
            // is counted, e.g. "2'" reads 2; with no digits a lone prime reads 1.
            if (c == '\'' || c == '\u2032' || c == '"' || c == '\u2033') {
                res++;
            }
            return res;
        }
    }

    /** Returns number of chars read */
    private static int readBond(String name, int start, int end) {
        if (start >= end) {
            return 0;
        }
        char c = name.charAt(start);
        if (c == '-' || c == '=' || c == '\u2014' || c == '\u2550' || c == '\u2261') {
            return 1;
        }
        return 0;
    }

    /**
     * Returns '\0' at the end so the two-letter checks in readAtom never index past the range.
     */
    private static char peek(String name, int i, int end) {
        return i==end ? '\0' : name.charAt(i);
    }

    private static boolean isAttachmentPoint(char c) {
        return c == '-' || c=='\u2014';
    }

}
