/*
 * Rewrites a JEP expression so that each occurrence of a given column text becomes a
 * field('prefixN') call. The caller sets the expression and the column texts and then calls
 * evaluate. Evaluate normalizes both, collects every occurrence bounded by delimiters, keeps a
 * non-overlapping set that covers the most characters, and records the distinct columns used.
 * getModifiedExpression and getUsedColumns only have results after evaluate has run. The selection
 * and collision fields are instance state that each evaluate call overwrites.
 */
package beldetia.jep.util;

import beldetia.common.util.IntVector;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Utility class to substitute column names in JEP expression by field
 * functions.
 */
public final class SubstitutionUtil {
    /**
     * Characters that may border a match; the character right after a match must be one of these,
     * or the match must end the expression.
     */
    private static final char[] delimiters =
            {'+', '-', '*', '/', '&', '|', ')', ',', ';', '<', '>',
            '=', '!', '"', '\'', '%', '^'};
    /**
     * Accepted only before a match, so a column inside a call such as sum(cola) is found, while
     * text followed by '(' is treated as a function name and left alone.
     */
    private static final char[] leftDelimiters = {'('};

    private String filterExpression = null;
    private String[] expressions = null;
    /**
     * Chosen hits as int[]{start, end inclusive, column index, length}, ordered by start.
     */
    private ArrayList selection = null;
    /**
     * Distinct column indexes of the chosen hits in ascending order; a column's position in this
     * vector is the number placed in field().
     */
    private IntVector usedColumns = null;

    /**
     * Sets the filter expression that contains sub expressions.
     *
     * @param expression the JEP expression
     */
    public void setExpression(String expression) {
        this.filterExpression = expression;
    }

    /**
     * Sets the sub expressions. This sub expressions will try to substitute by
     * field() functions. Each sub expression represents a column for which
     * field expression is provided from the outside.
     *
     * @param expressions column names
     */
    public void setSubExpressions(String[] expressions) {
        this.expressions = expressions;
    }

    /**
     * Beware! The method modifies the expression and the sub expressions
     * passed on.
     */
    public void evaluate() {
        final int colCount = this.expressions.length;

        for (int i = 0; i < colCount; i++) {
            // Both sides are lowercased and stripped of all whitespace, so matching ignores case
            // and spacing: column "Col A" matches "cola" in the expression.
            this.expressions[i] = this.removeWhiteSpace(this.expressions[i]).toLowerCase();
            this.expressions[i] =
                    this.removeSemicolonsAtBothEnds(this.expressions[i]).toLowerCase();
        }

        this.filterExpression = removeWhiteSpace(this.filterExpression).toLowerCase();

        ArrayList substringIndexes = new ArrayList();
        for (int x = 0; x < colCount; x++) {
            String sub = expressions[x];
            int length = sub.length();

            int p = 0;
            int start = 0;
            // Empty column texts are skipped because indexOf would find them at every offset.
            // Setting p one past each start lets overlapping occurrences of the same text all be
            // tried.
            while (length > 0 && (start = this.filterExpression.indexOf(sub, p)) != -1) {
                p = start + 1;
                int end = start + length - 1;

                // Checking delimiters
                if (start != 0) {
                    char ch = filterExpression.charAt(start - 1);
                    // A match must start the expression or follow a left delimiter, so "xcola"
                    // gives no hit for "cola".
                    if (! isLeftDelimiter(ch)) {
                        continue;
                    }
                }

                if (end < filterExpression.length() - 1) {
                    char ch = filterExpression.charAt(end + 1);
                    // A match must also end the expression or be followed by a right delimiter; in
                    // "max(2)" the text "max" is rejected because '(' follows it.
                    if (! isRightDelimiter(ch)) {
                        continue;
                    }
                }

                substringIndexes.add(new int[]{start, end, x, length});
            }
        }

        this.selection = this.getBestCoverage(substringIndexes);

        IntVector usedCols = new IntVector();
        int selectionSize = selection.size();

        for (int x = 0; x < selectionSize; x++) {
            int[] hit = (int[]) this.selection.get(x);

            int col = hit[2];
            if (!usedCols.contains(col)) {
                usedCols.add(col);
            }
        }
        usedCols.sort();

        this.usedColumns = usedCols;
    }

    /**
     * Returns the expression with references replaced by field() function calls
     * DOES NOT modify the existing filterExpression and expression.
     *
     * @param prefix the prefix used in the parameter of field()
     * @return the expression with references replaced by field() function calls
     */
    public String getModifiedExpression(String prefix) {
        // nothing to replace
        if (this.selection.isEmpty()) {
            // Returns null, not the unchanged expression, when no column text was found.
            return null;
        }

        StringBuilder filter = new StringBuilder(this.filterExpression);
        // Replacing from the last hit backwards keeps the offsets of earlier hits valid, because
        // field(...) differs in length from the text it replaces.
        for (int x = selection.size() - 1; x >= 0; x--) {
            int[] hit = (int[]) this.selection.get(x);
            int start = hit[0];
            int end = hit[1];
            // The number is the column's rank among the used columns. For example, columns
            // {"cola","colb"} in "x+colb*cola" give hits 2..5 (column 1) and 7..10 (column 0), the
            // used columns [0,1], and with prefix "c" the result "x+field('c1')*field('c0')".
            int colIndex = this.usedColumns.indexOf(hit[2]);
            filter.replace(start, end + 1,
                    "field('" + prefix + colIndex + "')");
        }

        return filter.toString();
    }

    /**
     * Returns the column indexes that are substituted by field calls.
     *
     * @return the used columns (does not modify the original one using the
     *          toArray function)
     */
    public int[] getUsedColumns() {
        return this.usedColumns.toArray();
    }

    /**
     * Working state shared by the two getBestCoverage methods: pairwise overlap among colliding
     * hits, whether each hit overlaps any other hit, and the hits that do.
     */
    boolean[][] collision = null;
    boolean[] globalCollision = null;
    ArrayList hitsWithCollison = null;

    /**
     * Hits that overlap no other hit are always kept; only the overlapping ones enter the
     * exhaustive search. For example, columns "a+b" and "b" in "a+b" give hits 0..2 and 2..2, and
     * the search keeps "a+b" because it covers 3 characters rather than 1.
     */
    private ArrayList getBestCoverage(ArrayList hits) {
        final int count = hits.size();

        // - - Finding collisions - -
        this.globalCollision = new boolean[count];
        boolean noCollisionGlobally = true;
        for (int x = 0; x < count - 1; x++) {
            int[] a = (int[]) hits.get(x);

            for (int y = x + 1; y < count; y++) {
                int[] b = (int[]) hits.get(y);
                if (this.hasCommonRange(a, b)) {
                    noCollisionGlobally = false;
                    this.globalCollision[x] = true;
                    this.globalCollision[y] = true;
                }
            }
        }

        ArrayList result = new ArrayList();
        if (noCollisionGlobally) {
            result.addAll(hits);
        } else {
            this.hitsWithCollison = new ArrayList();

            for (int x = 0; x < count; x++) {
                if (this.globalCollision[x] == false) {
                    result.add(hits.get(x));
                } else {
                    this.hitsWithCollison.add(hits.get(x));
                }
            }

            result.addAll(this.getBestCoverage());
        }

        result = this.orderSelection(result);
        return result;
    }

    private static boolean isDelimiter(char ch, char[] delimiters) {
        boolean found = false;
        for (int y = 0; y < delimiters.length; y++) {
            if (delimiters[y] == ch) {
                found = true;
                break;
            }
        }
        return found;
    }

    private static boolean isLeftDelimiter(char ch) {
        return SubstitutionUtil.isDelimiter(ch, delimiters)
                || SubstitutionUtil.isDelimiter(ch, leftDelimiters);
    }

    private static boolean isRightDelimiter(char ch) {
        return SubstitutionUtil.isDelimiter(ch, delimiters);
    }

    /**
     * Tries every subset of the colliding hits, with bit x of c choosing hit x. It keeps the
     * subset with no overlapping pair that covers the most characters, and on a tie the one with
     * fewer hits. Because c counts down and only a strictly better subset replaces the best, the
     * highest mask wins a full tie.
     */
    private ArrayList getBestCoverage() {
        final int countWithColl = this.hitsWithCollison.size();

        this.collision = new boolean[countWithColl][countWithColl];
        for (int x = 0; x < countWithColl - 1; x++) {
            int[] a = (int[]) this.hitsWithCollison.get(x);
            for (int y = x + 1; y < countWithColl; y++) {
                int[] b = (int[]) hitsWithCollison.get(y);
                if (this.hasCommonRange(a, b)) {
                    this.collision[x][y] = true;
                    this.collision[y][x] = true;
                }
            }
        }

        // used truth combinations
        long combinations = (long) 1 << countWithColl;
        boolean[] currentCombination = new boolean[countWithColl];
        boolean[] bestCombination = new boolean[countWithColl];

        int bestCoverage = 0;
        int minColumns = Integer.MAX_VALUE;
        for (long c = combinations - 1; c >= 0; c--) {
            long c0 = c;

            for (int x = 0; x < countWithColl; x++) {
                currentCombination[x] = ((c0 & 1L) != 0L);
                c0 >>>= 1;
            }

            boolean continueSearch = true;
            for (int x = 0; x < countWithColl - 1 && continueSearch; x++) {
                if (currentCombination[x]) {
                    for (int y = x + 1; y < countWithColl; y++) {
                        if (currentCombination[y] && this.collision[x][y]) {
                            continueSearch = false;
                            break;
                        }
                    }
                }
            }

            if (continueSearch) {
                // counting coverage
                int coverage = 0;
                // Counts chosen hits, so a column that is hit twice counts twice.
                int columns = 0;
                for (int x = 0; x < countWithColl; x++) {
                    if (currentCombination[x]) {
                        int[] hit = (int[]) this.hitsWithCollison.get(x);

                        coverage += hit[3]; // adding width of sub expression
                        columns++;
                    }
                }

                // maximal coverage; on ties the fewer columns
                if ((coverage > bestCoverage
                        || (coverage == bestCoverage && columns < minColumns))) {
                    bestCoverage = coverage;
                    minColumns = columns;
                    System.arraycopy(currentCombination, 0,
                            bestCombination, 0, countWithColl);
                }
            }
        }

        ArrayList result = new ArrayList();
        for (int x = 0; x < countWithColl; x++) {
            if (bestCombination[x]) {
                result.add(this.hitsWithCollison.get(x));
            }
        }

        return result;
    }

    /**
     * Selection sort by start position; it empties the list passed in.
     */
    private static ArrayList orderSelection(ArrayList selection) {
        ArrayList result = new ArrayList();

        int size = 0;
        while ((size = selection.size()) > 0) {
            int minIndex = 0;
            int minValue = Integer.MAX_VALUE;
            for (int x = 0; x < size; x++) {
                int[] hit = (int[]) selection.get(x);
                int start = hit[0];

                if (start < minValue) {
                    minValue = start;
                    minIndex = x;
                }
            }
            result.add(selection.get(minIndex));
            selection.remove(minIndex);
        }
        return result;
    }

    /**
     * Inclusive ranges overlap when each starts no later than the other ends: 2..5 and 5..7
     * overlap, while 2..4 and 5..7 do not.
     */
    private static boolean hasCommonRange(int[] a, int[] b) {
        int a_begin = a[0];
        int a_end = a[1];
        int b_begin = b[0];
        int b_end = b[1];

        return (a_begin <= b_end && b_begin <= a_end);
    }

    private String removeWhiteSpace(String input) {
        // StringTokenizer's default delimiters are space, tab, newline, carriage return and form
        // feed, and joining the tokens removes them everywhere in the string.
        StringTokenizer st = new StringTokenizer(input);
        StringBuilder sb = new StringBuilder();

        while (st.hasMoreTokens()) {
            sb.append(st.nextToken());
        }

        return sb.toString();
    }

    private String removeSemicolonsAtBothEnds(String input) {
        StringBuilder sb = new StringBuilder(input);

        while (sb.length() > 0 && sb.charAt(0) == ';') {
            sb.deleteCharAt(0);
        }

        while (sb.length() > 0 && sb.charAt(sb.length() - 1) == ';') {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

}
