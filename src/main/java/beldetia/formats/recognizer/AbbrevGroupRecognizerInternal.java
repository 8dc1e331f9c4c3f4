package beldetia.formats.recognizer;

import beldetia.common.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

/**
 * First line must be in one of the following forms:
 * <br>1 XXXX\t[SMARTS]
 * <br>1 XXXX\t[SMARTS]\tleftName=XXXX
 * <br>1 XXXX\t[SMARTS]\trightName=XXXX
 * <br>1 XXXX\t[SMARTS]\tcrossingBondType=1
 * <br>1 XXXX\t[SMARTS]\tcenter=AUTO
 * <br>where XXXX is alphanumeric
 */
public class AbbrevGroupRecognizerInternal extends Recognizer {

    public static final int NO = 0, CAN_BE = 1, SURE = 2;
    
    @Override
    public Pair<Boolean, Collection<String>> tryToRecognize(String line, int lineNumber) {
        List<String> formatNamesToRemove = new ArrayList<>();
        int r = testLine(line);
        if (r == NO) {
            formatNamesToRemove.add("abbrevgroup");
            needsMore = false;
        } else if (r == SURE) {
            needsMore = false;
            return new Pair(true, Arrays.asList("abbrevgroup"));
        } else {
            needsMore = lineNumber < 2;
        }
        
        return new Pair<Boolean, Collection<String>>(false, formatNamesToRemove);
    }
    
    public static int testLine(String line) {
        // StringTokenizer skips empty tokens, so a run of tabs acts as one separator. An empty
        // line yields no tokens and returns NO.
        StringTokenizer st = new StringTokenizer(line, "\t");
        if (!st.hasMoreTokens()) {
            return NO;
        }
        String tok = st.nextToken();
        if (!canBeAbbrevGroupName(tok)) {
            return NO;
        }
        if (!st.hasMoreTokens()) {
            return NO;
        }
        tok = st.nextToken();
        if (!SmilesRecognizerInternal.canBeSMARTS(tok)) {
            return NO;
        }

        // With only a name and a SMARTS token the result is CAN_BE. Any accepted attribute token
        // raises it to SURE.
        return checkAbbreviationAttributes(st);
    }

    /**
     * Returns NO at the first bad token. The leftName= and rightName= values must themselves pass
     * the name check. The crossingBondType=, alternativeName= and abbrevAtomProperties= values are
     * not checked. center= must be exactly AUTO. Any other token must parse as an int: "3" gives
     * SURE, while "foo" throws NumberFormatException and gives NO.
     */
    private static int checkAbbreviationAttributes(StringTokenizer st) {
        boolean hasSpecificAttributeField = false;
        while (st.hasMoreTokens()) {
            try {
                String s = st.nextToken();
                if (s.startsWith("leftName=")) {
                    hasSpecificAttributeField = true;
                    // 9 is the length of "leftName=", so the substring is the value. An empty
                    // value passes, because the name check accepts the empty string.
                    if (!canBeAbbrevGroupName(s.substring(9))) {
                        return NO;
                    }
                } else if (s.startsWith("rightName=")) {
                    hasSpecificAttributeField = true;
                    if (!canBeAbbrevGroupName(s.substring(10))) {
                        return NO;
                    }
                } else if (s.startsWith("crossingBondType=")) {
                    hasSpecificAttributeField = true;

                } else if (s.startsWith("alternativeName=")) {
                    hasSpecificAttributeField = true;
                } else if (s.equals("center=AUTO")) {
                    hasSpecificAttributeField = true;
                } else if (s.startsWith("abbrevAtomProperties=")) {
                    hasSpecificAttributeField = true;
                } else {
                    Integer.parseInt(s);
                    hasSpecificAttributeField = true;
                }
            } catch (NumberFormatException ex) {
                return NO;
            }
        }
        return hasSpecificAttributeField ? SURE : CAN_BE;
    }

    /**
     * Accepts ASCII letters, any character Character.isDigit accepts, '-' and '+'. The sign
     * characters are barred from the first position, so "CH2-" passes and "-Me" fails. The empty
     * string returns true.
     */
    private static boolean canBeAbbrevGroupName(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean letter = (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
            boolean number = Character.isDigit(c);
            if (i == 0 && !letter && !number) {
                return false;
            }
            if (!letter && !number && c != '-' && c != '+') {
                return false;
            }
        }
        return true;
    }

    @Override
    public String guessFormat(String line) {
        if (testLine(line) != NO) {
            return "abbrevgroup";
        }
        return null;
    }
}
