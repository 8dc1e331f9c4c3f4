package beldetia.common.util;

import beldetia.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * A set of integer numbers represented with ranges. The IntRange class stores a list of ranges,
 * and all or part of the represented set can be iterated. The IntRange can
 * represent integer intervals &lt;n;infinity).
 * <p>
 * Range objects are stored as a number of intervals. An interval is [m,n],
 * where m&lt;=n are non-negative integers, infinity is represented by
 * Integer.MAX_VALUE.
 * </p>
 * <p>
 * External representation is a comma separated list of ranges, where a range
 * may be:
 * <ul>
 * <li>a single number</li>
 * <li>two numbers joined by a -</li>
 * <li>a number followed by -</li>
 * </ul>
 * Range objects are mutable and do not implement Iterable.
 * The IntRange iterates as an Iterator, caller must reset.
 * </p>
 * <p>
 * Note: IntRange contains cursor like Iterator array structure, thus
 * it is only suited for forward access to the range items.
 * </p>
 */
public class IntRange implements Cloneable {

    public static final String SUBRANGE_SEPARATOR = ",";
    public static final String INTERVAL_SEPARATOR = "-";


    /**
     * Sorted, fused ranges. [a,b] and [a+1, c] cannot appear in the intervals.
     */
    private int[][] intervals = null;
    private int intervalIndex = 0;
    /**
     * -1 means no current element. This marker works because every stored value is non-negative.
     */
    private int element = -1;
    /**
     * -1 means hasNext has not buffered an element.
     */
    private int nextElement = -1; // used by hasNext to store the next element
    private int count = 0;
    /**
     * Caps both iteration and the value returned by size().
     */
    private int maxCount = Integer.MAX_VALUE;

    private static final Comparator<int[]> intervalComparator =
            new Comparator<int[]>() {
                @Override
                public int compare(int[] o1, int[] o2) {
                    // The subtraction cannot overflow, because testConsistency rejects negative
                    // starts.
                    return o1[0] - o2[0];
                }
            };

    /*
    * sanity check of the intervals
    */
    private static void testConsistency(List<int[]> intervalList) {
        // Checks only the shape, the sign and start <= end. Overlapping or adjacent intervals are
        // fused later by unionOfIntervalList.
        for (int[] is : intervalList) {
            if (is.length != 2) {
                throw new IllegalArgumentException("Not an interval: " +
                        StringUtil.arrayToString(is, INTERVAL_SEPARATOR));
            }
            if (is[0] < 0) {
                throw new IllegalArgumentException("Negative value: " +
                        is[0] + " found in IntRange.");
            }
            if (is[0] > is[1]) {
                throw new IllegalArgumentException("Illegal range format " +
                        "(start > end): " + is[0] + " - " + is[1]);
            }
        }
    }


    /**
     * Creates a new IntRange from a list of intervals.
     */
    public IntRange(List<int[]> intervalList) {
        // The union sorts this list, clears it and refills it with the fused intervals. It also
        // writes into the caller's int[] arrays, which the new range keeps.
        testConsistency(intervalList);
        this.intervals = unionOfIntervalList(intervalList);
    }


    /**
     * Creates a new IntRange from a copy of the given intervals.
     */
    public IntRange(int[][] intervals) {
        // A copy is needed because the union rewrites interval ends in place.
        int[][] c = deepCopyIntInt(intervals);
        ArrayList<int[]> tmp = new ArrayList<int[]>(intervals.length);
        tmp.addAll(Arrays.asList(c));
        testConsistency(tmp);
        this.intervals = unionOfIntervalList(tmp);
    }

    /**
     * Creates a single interval from min to max.
     */
    public IntRange(int min, int max) {
        this(new int[][]{{min, max}});
    }


    /**
     * Create according to string representation
     *
     * @throws IllegalArgumentException is thrown when string is not parseable, eg. bad number format, bad range.
     */
    public IntRange(String range) throws IllegalArgumentException {
        // A string with no tokens, such as "" or ",", makes parseRange return null, which gives an
        // empty range.
        int[][] parsed = parseRange(range, true);
        this.intervals = (parsed != null) ? parsed : new int[0][2];
    }


    /**
     * This is a fast check (it does not build IntRange, uses array instead, faster but not that pretty)
     * for 'valid-ness' of range string
     */
    public static boolean isValidRangeString(String range) {
        try {
            // Also false for strings with no tokens, since parseRange returns null for them.
            // Overlaps are validated here but not fused.
            return parseRange(range, false) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }


    /**
     * Sets the maximal number of values that can be iterated from this IntRange. Can be used for
     * limiting infinite ranges.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }


    /**
     * Resets the IntRange, can restart iteration.
     */
    public void reset() {
        this.intervalIndex = 0;
        this.element = -1;
        this.nextElement = -1;
        this.count = 0;
    }


    /**
     * Converts a String description of a range to intervals.
     *
     * @throws IllegalArgumentException when range string is malformed.
     */
    private static int[][] parseRange(String range, boolean fuseOverlaps) throws IllegalArgumentException {
        ArrayList<int[]> intervalList = new ArrayList<int[]>();

        // StringTokenizer skips empty tokens, so "1,,3" parses the same as "1,3".
        for (StringTokenizer st = new StringTokenizer(range, SUBRANGE_SEPARATOR); st.hasMoreTokens();) {
            String subrange = st.nextToken().trim();
            int start = -1;
            int end = -1;
            // The first '-' always splits. Integer.decode also accepts forms like "0x10" and
            // "010".
            int k = subrange.indexOf(INTERVAL_SEPARATOR);

            try {
                if (k == -1) {
                    start = end = Integer.decode(subrange);
                } else {
                    String s1 = subrange.substring(0, k).trim();
                    // A missing start means 1 and a missing end means infinity: "-5" gives [1,5]
                    // and "3-" gives [3, MAX_VALUE].
                    start = s1.length() == 0 ? 1 : Integer.decode(s1);
                    String s2 = subrange.substring(k + 1).trim();
                    end = s2.length() == 0 ? Integer.MAX_VALUE : Integer.decode(s2);
                }
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Illegal range format (number format error): " + range, e);
            }

            intervalList.add(new int[]{start, end});
        }

        testConsistency(intervalList);

        // Without fusing, the intervals come back in input order and may overlap. A single
        // interval needs no fusing.
        if (!fuseOverlaps|| intervalList.size() < 2) {
            return intervalList.size() > 0 ? intervalList.toArray(new int[intervalList.size()][2]) : null;
        } else {
            return unionOfIntervalList(intervalList);
        }
    }


    private static int[][] unionOfIntervalList(List<int[]> intervalList) {
        // After sorting by start, each interval only needs to absorb its successors.
        Collections.sort(intervalList, intervalComparator);

        int[][] intervals = new int[intervalList.size()][2];
        intervalList.toArray(intervals);
        // The list is reused for the result and refilled with the surviving input arrays.
        intervalList.clear();

        int i, j;
        // For each group start i, absorb the following intervals that start at or before end + 1.
        // j stops at the first gap and becomes the next i. Example: [1,3],[4,6],[8,9] gives
        // [1,6],[8,9].
        for (i = 0, j = intervals.length; i < intervals.length; i = j) {
            intervalList.add(intervals[i]);
            for (j = i + 1; j < intervals.length; j++) {
                int minOfNext = intervals[j][0];
                // Infinity is not incremented, so the end cannot overflow to a negative value.
                int maxOfCurrent = intervals[i][1] == Integer.MAX_VALUE ? Integer.MAX_VALUE : intervals[i][1] + 1;
                if (minOfNext > maxOfCurrent) break;
                intervals[i][1] = Math.max(intervals[i][1], intervals[j][1]);
            }
        }

        if (intervalList.size() < intervals.length) {
            intervals = new int[intervalList.size()][2];
            intervalList.toArray(intervals);
        }

        for (int[] is : intervals) {
            for (int i1 : is) {
                if (i1 < 0) {
                    throw new UnsupportedOperationException("[BUG] unionOfIntervalList resulted in negative integer");
                }
            }
        }

        return intervals;
    }


    /**
     * Returns the number of elements represented by the IntRange. Does of course a total count.
     */
    public int size() {
        int s = 0;
        for (int[] interval : this.intervals) {
            // Counts end - start + 1 per interval, e.g. [3,7] gives 5. An open end counts as
            // Integer.MAX_VALUE.
            s += add((interval[1]) - (interval[0]), 1);
        }
        return Math.min(s, maxCount);  //this is the slow, O(n) version
    }


    /**
     * Returns an int[] that represents the range's contents.
     */
    public int[] toArray() {
        // Restarts iteration, so any cursor position is lost. For an open range, call setMaxCount
        // first, or size() is Integer.MAX_VALUE.
        reset();
        int[] a = new int[size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = next();
        }
        return a;
    }


    /**
     * Advances the cursor and buffers the element, so the next call to next() returns it without
     * advancing again.
     */
    public boolean hasNext() {
        if (this.nextElement != -1) {
            return true;
        }
        next0();
        this.nextElement = this.element;
        return this.nextElement != -1;
    }

    public int next() throws NoSuchElementException {
        if (this.nextElement == -1) {
            next0();
        }
        this.nextElement = -1;
        if (this.element == -1) {
            throw new NoSuchElementException();
        }
        // Counts returned elements. next0 stops once this reaches maxCount.
        this.count++;
        return this.element;
    }

    private void next0() {
        if (this.intervalIndex >= this.intervals.length || this.count >= this.maxCount) {
            this.element = -1;
            return;
        }

        int[] interval = this.intervals[this.intervalIndex];

        // -1 here means the cursor is at the start of the current interval.
        if (this.element == -1) {
            this.element = interval[0];
        } else {
            if (this.element++ >= interval[1]) {
                this.intervalIndex++;
                this.element = -1;
                // Recurses at most once: with element reset to -1, the next call either returns or
                // takes the next interval's start.
                next0();
            }
        }
    }


    /**
     * Tests if the IntRange contains the given number.
     */
    public boolean contains(int num) {
        for (int[] interval : this.intervals) {
            if (interval[0] <= num && interval[1] >= num) {
                return true;
            }
        }
        return false;
    }


    /**
     * Gives the minimal value in the IntRange.
     */
    public int min() {
        // An empty range, e.g. after an intersection, gives -1.
        return (this.intervals.length == 0) ? -1 : this.intervals[0][0];
    }

    /**
     * Gives the maximal value in the IntRange.
     */
    public int max() {
        return (this.intervals.length == 0) ? -1 : this.intervals[this.intervals.length - 1][1];
    }

    /** Returns representation as intervals */
    public int[][] getIntervals() {
        // Returns the internal array itself, so changes to it alter this range.
        return this.intervals;
    }


    /**
     * Creates the union of an IntRange and the given range. The result is stored
     * in the original.
     */
    public void unionWith(IntRange range) {
        ArrayList<int[]> intervalList = new ArrayList<int[]>();
        for (int[] interv : this.intervals) {
            // Own arrays are passed without copying, because the union replaces them anyway. The
            // other range's arrays are cloned so that range stays unchanged.
            intervalList.add(interv);
        }
        for (int[] interv : range.intervals) {
            intervalList.add(interv.clone());
        }
        this.intervals = unionOfIntervalList(intervalList);
    }


    /**
     * Saturating add: MAX_VALUE stands for infinity, so infinity plus anything stays infinity.
     */
    public static int add(int a, int b) {
        if (a == Integer.MAX_VALUE || b == Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return a + b;
    }


    /**
     * Creates the union sum of an IntRange and the given range. The result is stored
     * in the original.
     * UnionSum(ir1, ir2) = {v + w | where v \in ir1 and w  \in ir2}
     */
    public void sumWith(IntRange range) {
        // Adds every pair of intervals endpoint-wise, e.g. {1-2, 5} plus {10} gives {11-12, 15}.
        // Up to len(a) * len(b) pieces are produced before fusing. An empty operand yields an
        // empty result.
        int[][] a = this.intervals;
        int[][] b = range.intervals;
        ArrayList<int[]> intervalList = new ArrayList<int[]>();

        for (int i = 0; i < b.length; i++) {
            for (int j = 0; j < a.length; j++) {
                int[] result = new int[2];
                result[0] = add((a[j][0]), (b[i][0]));
                result[1] = add((a[j][1]), (b[i][1]));
                intervalList.add(result);
            }
        }
        this.intervals = unionOfIntervalList(intervalList);
    }

    /**
     * Changes the stored intervals to min to max, ie. removes the holes from the stored intervals
     */
    public void simplifyThisToASingleRange() {
        // On an empty range both values are -1, so the result becomes [-1,-1].
        int min = min();
        int max = max();
        this.intervals = new int[][]{{min, max}};
    }


    /**
     * Converts to string representation. Attention: output string is lowest-to-highest sorted!
     *
     * @return a String representation of the IntRange.
     * @see Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < this.intervals.length; i++) {
            //we show the representation sorted lowest-to-highest
            buffer.append(this.intervals[i][0]);
            // Single values print alone and open ends print as "n-", e.g. "1-3,7,10-". The string
            // constructor parses this output back.
            if (this.intervals[i][0] != this.intervals[i][1]) {
                buffer.append(INTERVAL_SEPARATOR);
                if (this.intervals[i][1] != Integer.MAX_VALUE) {
                    buffer.append(this.intervals[i][1]);
                }
            }
            if (i < this.intervals.length - 1) {
                buffer.append(SUBRANGE_SEPARATOR);
            }
        }
        return buffer.toString();
    }


    public void intersectionWith(IntRange range) {
        // Two-pointer walk over both sorted lists. Each step advances at least one index, so the
        // loop ends. maxCount is left unchanged.
        int[] subRangeIndex = {0, 0};
        ArrayList<int[]> mergedIntervals = new ArrayList<int[]>();

        while ((subRangeIndex[0] < this.intervals.length) && (subRangeIndex[1] < range.intervals.length)) {
            intersectSubranges(range, subRangeIndex, mergedIntervals);
        }

        // No union is needed here, because the pieces come out sorted and disjoint.
        this.intervals = mergedIntervals.toArray(new int[mergedIntervals.size()][2]);
    }

    private void intersectSubranges(IntRange range, int[] subRangeIndex, List<int[]> mergedIntervals) {
        int[] interval0 = this.intervals[subRangeIndex[0]];
        int[] interval1 = range.intervals[subRangeIndex[1]];

        if (interval0[0] > interval1[1]) { //the other interval ends before this one starts
            subRangeIndex[1]++;
            return;
        }

        if (interval1[0] > interval0[1]) {  //this interval ends before the other one starts
            subRangeIndex[0]++;
            return;
        }

        // now the two intervals surely overlap

        int[] intervalResult = new int[2];
        intervalResult[0] = Math.max(interval0[0], interval1[0]);
        intervalResult[1] = Math.min(interval0[1], interval1[1]);

        mergedIntervals.add(intervalResult);

        // Only the interval that ends first is advanced. The longer one may still overlap the next
        // interval of the other list.
        if (interval0[1] < interval1[1]) {           //this one finishes sooner
            subRangeIndex[0]++;
        } else if (interval1[1] < interval0[1]) { //range.intervals finishes sooner
            subRangeIndex[1]++;
        } else {
            // both end at the same value: both subRangeIndex indexes go ++
            subRangeIndex[0]++;
            subRangeIndex[1]++;
        }
    }


    private static int[][] deepCopyIntInt(int[][] a) {
        int[][] ret = new int[a.length][];
        for (int i = 0; i < a.length; i++) {
            ret[i] = (a[i] != null) ? a[i].clone() : null;
        }
        return ret;
    }

    @Override
    public IntRange clone() {
        try {
            // super.clone also copies the cursor and maxCount, so the clone continues iterating
            // from the same position.
            IntRange cloned = (IntRange) super.clone();
            cloned.intervals = deepCopyIntInt(this.intervals);
            return cloned;
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IntRange other = (IntRange) o;
        // The cursor state is ignored. maxCount is compared here but not hashed, which still gives
        // equal objects equal hashes.
        return Arrays.deepEquals(this.intervals, other.intervals) && this.maxCount == other.maxCount;
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(this.intervals);
    }
}
