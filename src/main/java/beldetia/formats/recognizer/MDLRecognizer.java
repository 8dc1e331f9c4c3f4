package beldetia.formats.recognizer;

import beldetia.common.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class MDLRecognizer extends Recognizer {

    private boolean rxnfile = false;
    private boolean rgfile = false;
    private boolean line4IsMDLCounts = false;

    @Override
    public Pair<Boolean, Collection<String>> tryToRecognize(String line, int lineNumber) {

        List<String> formatNamesToRemove = new ArrayList<>();
        if (lineNumber == 1) {
            line4IsMDLCounts = false;
        }
        // A counts line is one that carries a V2000 or V3000 tag, or that consists only of
        // whitespace and digits ending in a digit. For example, "  3  2  0  0  0" matches.
        if (lineNumber == 4 && (line.contains("V2000") || line.contains("V3000") || line.matches("[\\s\\d]*\\d"))) {
            line4IsMDLCounts = true;
        }
        if (isLastLine()) { // the shortest term
            if (lineNumber < 5 || !line4IsMDLCounts) {
                formatNamesToRemove.add("mol");
                formatNamesToRemove.add("csmol");
                formatNamesToRemove.add("csmdl");
            }
            if (lineNumber < 10 || !line4IsMDLCounts) {
                formatNamesToRemove.add("mol:V3");
            }
            if (lineNumber < 6 || !line4IsMDLCounts) {
                formatNamesToRemove.add("sdf");
                formatNamesToRemove.add("cssdf");
            }
            if (lineNumber < 11 || !line4IsMDLCounts) {
                formatNamesToRemove.add("sdf:V3");
                formatNamesToRemove.add("cssdf");
            }
            if (lineNumber < 11) {
                formatNamesToRemove.add("rgf");
                formatNamesToRemove.add("csrgf");
            }
            if (lineNumber < 17) {
                formatNamesToRemove.add("rxn");
                formatNamesToRemove.add("csrxn");
            }
            if (lineNumber < 20) {
                formatNamesToRemove.add("rxn:V3");
            }
            return new Pair<Boolean, Collection<String>>(false, formatNamesToRemove);
        }
        // The V3000 header is tested first, because "$RXN V3000" also starts with "$RXN". Without
        // a $RXN header the rxn names are removed, and $MDL REV, with one or two spaces, decides
        // rgf.
        if (lineNumber == 1) {
            int l = line.length();
            if (line.startsWith("$RXN V3000")) {
                rxnfile = true;
                // rxn:V3
                noMoreNeeded();
                return new Pair(true, Arrays.asList("rxn:V3"));
            } else if (line.startsWith("$RXN")) {
                rxnfile = true;
                // rxn
                noMoreNeeded();
                return new Pair(true, Arrays.asList("rxn"));
            } else {
                formatNamesToRemove.add("rxn");
                formatNamesToRemove.add("rxn:V3");
                formatNamesToRemove.add("csrxn");
            }
            if ((l >= 8 && line.startsWith("$MDL REV"))
                    || (l >= 9 && line.startsWith("$MDL  REV"))) {
                rgfile = true;
                noMoreNeeded();
                return new Pair(true, Arrays.asList("rgf", "csrgf"));
            } else {
                formatNamesToRemove.add("rgf");
                formatNamesToRemove.add("csrgf");
            }
            // An SDF data header such as ">  <ID>" on the first line reports sdf and cssdf at
            // once.
            if (canBeSDFLine(line)) {
                noMoreNeeded();
                return new Pair(true, Arrays.asList("sdf", "cssdf"));
            }
        } else if (lineNumber == 4) {
            if (!rxnfile && !rgfile) {
                if (line4IsMDLCounts) {
                    //We know now that the 4th line is an MDL counts line
                    //Now we need to narrow it down and decide whether this is V3000 format or not
                    if (isMDLV3CountsLine(line)) {
                        formatNamesToRemove.add("mol");
                        formatNamesToRemove.add("sdf");
                        formatNamesToRemove.add("csmol");
                        formatNamesToRemove.add("csmdl");
                        formatNamesToRemove.add("cssdf");

                    } else {
                        //v2000 counts line
                        formatNamesToRemove.add("mol:V3");
                        formatNamesToRemove.add("sdf:V3");
                    }
                } else {
                    //This high: 4th line is definitely not an MDL counts line
                    //rxns and rgfs are removed - sdfs and mols are removed as well
                    formatNamesToRemove.add("mol");
                    formatNamesToRemove.add("mol:V3");
                    formatNamesToRemove.add("csmol");
                    formatNamesToRemove.add("csmdl");
                    formatNamesToRemove.add("sdf");
                    formatNamesToRemove.add("sdf:V3");
                    formatNamesToRemove.add("cssdf");
                    noMoreNeeded();
                }
            }
        } else if (!rxnfile && !rgfile && lineNumber == 5) {
            // A fifth line exactly 10 or 14 characters long reports csmol and cssdf and stops.
            if (line.length() == 10 || line.length() == 14) {
                // csmol, cssdf
                noMoreNeeded();
                return new Pair(true, Arrays.asList("csmol", "cssdf"));
            }
        }
        // The SDF record separator, on any line that reaches this check, confirms the SDF family.
        if (line.equals("$$$$")) {
            noMoreNeeded();
            // sdf, sdf:V3, cssdf
            return new Pair(true, Arrays.asList("sdf", "cssdf", "sdf:V3"));
        }
        if (lineNumber > 12) {
            noMoreNeeded();
            return new Pair(true, Arrays.asList("mol", "mol:V3", "csmol", "csmdl", "sdf", "sdf:V3", "cssdf", "rxn", "rxn:V3", "csrxn", "rgf", "csrgf"));
        }
        return new Pair<Boolean, Collection<String>>(false, formatNamesToRemove);
    }
    
    private void noMoreNeeded() {
        needsMore = false;
    }


    /**
     * Index 34 is zero-based, so the tag occupies positions 34 to 38. That is why the length must
     * be at least 39.
     */
    private static boolean isMDLV3CountsLine(String s) {
        // "V3000" is expected at column 34 of the counts line
        return s.length() >= 39
                && s.startsWith("V3000", 34);
    }

    /**
     * Accepts ">  <" followed by a letter, then letters, digits, '_', '.' or '-' up to a '>'. The
     * character after the '>', if any, must be a space. For example, ">  <mol_id> (1)" passes and
     * ">  <1id>" fails. A line that ends before any '>' is also accepted.
     */
    private static boolean canBeSDFLine(String s) {
        // >  <id> (id = propname)
        if (s.startsWith(">  <")) { // length >= 5
            char c0 = s.charAt(4);
            if (Character.isLetter(c0)) {
                int i = 5;
                boolean valid;
                while (i < s.length()) {
                    char c = s.charAt(i);
                    valid = Character.isLetterOrDigit(c)
                            || c == '_' || c == '.' || c == '-';
                    if (valid) {
                        i++;
                        continue;
                    }
                    if (c != '>') {
                        return false;
                    } else {
                        break;
                    }
                }
                if (i < s.length() - 1 && s.charAt(i+1) != ' ') {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

}
