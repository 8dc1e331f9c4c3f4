/*
 * Decides from a parsed SMARTS atom expression tree whether the query could match a hydrogen atom.
 * canNodeBEHydrogen recurses through the tree, combining children as the logic operators do, and
 * treats an atom node written "#1" or "H"/"h" as true. Recursive SMARTS nodes are handled by
 * taking the first atom of the inner expression, re-parsing it through GeneratorUtil, and testing
 * that tree the same way.
 */
package beldetia.sss.screen.fpgenerators;

import beldetia.marvin.modules.smarts.SimpleNode;
import beldetia.marvin.modules.smarts.SmartsAtomTreeParserTreeConstants;

public class RecursiveSmartsHydrogenRecogniser {

    private static final String[] bracketlessSymbols = {
        "*",
        "B", "b",
        "C", "c",
        "N", "n",
        "O", "o",
        "P", "p",
        "S", "s",
        "F", "f",
        "Cl", "cl",
        "Br", "br",
        "I", "i"
    };
    private static final String[] bracketlessQueries = {
        "a", "A",
        "r", "R",
        "H", "h"
    };

    /**
     * A null node, including a recursive expression that fails to parse to a node, counts as not
     * hydrogen; node kinds other than NOT, AND, OR, ATOM and RECURSIVE give false.
     */
    public static boolean canNodeBEHydrogen(SimpleNode node) {
        if (node == null) {
            return false;
        }
        boolean ret = false;
        switch (node.getId()) {
            case SmartsAtomTreeParserTreeConstants.JJTNOT: // negation
                // NOT takes only its first child and inverts that child's result.
                ret = !canNodeBEHydrogen((SimpleNode) node.jjtGetChild(0));
                break;
            case SmartsAtomTreeParserTreeConstants.JJTAND: // conjunction
                ret = true;
                for (int i = 0; i < node.jjtGetNumChildren(); i++) {
                    ret &= canNodeBEHydrogen((SimpleNode) node.jjtGetChild(i));
                }
                break;
            case SmartsAtomTreeParserTreeConstants.JJTOR: // disjunction
                ret = false;
                for (int i = 0; i < node.jjtGetNumChildren(); i++) {
                    ret |= canNodeBEHydrogen((SimpleNode) node.jjtGetChild(i));
                }
                break;

            case SmartsAtomTreeParserTreeConstants.JJTATOM: // atom
                if (node.getValue().equals("#1") || node.getValue().equalsIgnoreCase("H")) {
                    ret = true;
                }
                break;
            case SmartsAtomTreeParserTreeConstants.JJTRECURSIVE: // recursive smarts
                ret = processRecursive(node);
                break;
            default:
                ret = false;
                break;
        }

        return ret;
    }

    private static boolean processRecursive(SimpleNode node) {
        String atomExpr = getFirstSmartsAtom(node.getValue());
        SimpleNode nodeRec = GeneratorUtil.getRecursiveSmartsNode(atomExpr);
        return canNodeBEHydrogen(nodeRec);
    }

    /**
     * @param smartsExpr - a recursive smarts query that encloses single atom
     * @return The first atom of the given smarts
     */
    private static String getFirstSmartsAtom(String smartsExpr) {
        // Leading '(' characters are skipped; if the string is only parentheses, the original
        // string is used.
        int start = 0;
        while (start < smartsExpr.length() && smartsExpr.charAt(start) == '(') {
            start++;
        }
        String workBuffer;
        if (start > 0 && start < smartsExpr.length()) {
            workBuffer = smartsExpr.substring(start);
        } else {
            workBuffer = smartsExpr;
        }
        // A bracket atom is returned with everything after it, not cut at the closing bracket.
        if (workBuffer.startsWith("[")) {
            return workBuffer;
        }

        // Organic-subset symbols are tried in array order and wrapped in brackets. Example "(OC)":
        // start becomes 1, the work buffer is "OC)", and "[O]" is returned.
        for (int i = 0; i < bracketlessSymbols.length; i++) {
            if (workBuffer.startsWith(bracketlessSymbols[i])) {
                return "[" + bracketlessSymbols[i] + "]";
            }
        }

        for (int i = 0; i < bracketlessQueries.length; i++) {
            if (workBuffer.startsWith(bracketlessQueries[i])) {
                return "[" + bracketlessQueries[i] + "]";
            }
        }
        // Nothing matched, so the original string, parentheses included, is given back for
        // parsing.
        return smartsExpr;
    }
}
