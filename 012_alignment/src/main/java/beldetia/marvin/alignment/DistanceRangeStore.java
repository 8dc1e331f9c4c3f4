package beldetia.marvin.alignment;

import java.util.BitSet;

public class DistanceRangeStore {

    /**
     * This parameter defines how large ranges are extended.
     * Larger ranges give better chance, but lower precision in modeling.
     */
    public static final double TOLERANCE = .2;

    private final NodeColor         color;
    private final ShapeElementNode[]      selected;
    private final DistanceRange[]   ranges;
    private final int[][]           index;
    private final int[]             selectedTypes;
    private double                  bin = .3;
    private AtomicHistogram[][]     histograms;

    /**
     * Creates an instance by distance ranges.
     * Min and max values are packed into two arrays.
     * Each range is calculated between a pair of dots.
     * New ranges are extended by a tolerance value to get
     * a better freedom of movement of the atoms during the alignment.
     *
     * @param mins The most left values of the ranges.
     * @param maxs The most right values of the ranges.
     * @param color the node coloring used to classify the dots.
     * @param selected the selected dots by which the ranges are defined.
     */
    DistanceRangeStore(final double[] mins, final double[] maxs, final NodeColor color, final ShapeElementNode[] selected) {
        // m is the number of unordered pairs. For example, 4 dots give 6 ranges in the order
        // (0,1),(0,2),(0,3),(1,2),(1,3),(2,3).
        final int n = selected.length;
        final int m = n * (n - 1) / 2;
        if (mins.length != maxs.length) {
            throw new IllegalArgumentException("Inconsistent distance range length (min/max).");
        }

        if (mins.length != m) {
            throw new IllegalArgumentException("Inconsistent distance range length (selected/min).");
        }

        this.selected = selected;
        ranges = new DistanceRange[mins.length];
        // The table is filled symmetrically, so get(i,j) equals get(j,i). Only entries with i != j
        // are set.
        index = new int[selected.length][selected.length];

        int pos = 0;
        for (int i = 0; i < selected.length - 1; ++i) {
            for (int j = i + 1; j < selected.length; j++) {
                // Each range is widened on both sides. For example, [1.0,1.5] becomes [0.8,1.7].
                ranges[pos] = new DistanceRange(mins[pos] - TOLERANCE, maxs[pos] + TOLERANCE, selected[i], selected[j], color);
                index[i][j] = pos;
                index[j][i] = pos;
                pos++;
            }
        }

        /*
         * Preparing the fast enumeration of the labels.
         * The labels are usually very few in comparison to the long enumerator
         * i.e. 0,1,2,5 instead of 0,1,2,3,4,5.
         */
        final BitSet tmp = new BitSet();
        boolean shape = false;
        // selectedTypes holds each selected label once, in ascending order. If any dot is an
        // anchor, one extra entry 2048 goes at the end.
        for (ShapeElementNode element : selected) {
            final int t = color.withoutAnchorLabel(element.getType());
            if (color.isSelected(t)) {
                tmp.set(t, true);
            }
            if (color.isAnchor(element.getType())) {
                shape = true;
            }
        }
        int l = tmp.cardinality();
        if (shape) {
            l++;
        }

        selectedTypes = new int[l];

        int c = 0;
        for (int i = 0; i < tmp.length(); i++) {
            if (tmp.get(i)) {
                selectedTypes[c++] = i;
            }
        }
        if (shape) {
            selectedTypes[c] = 2048;
        }

        this.color = color;

        generateHistograms();
    }

    ShapeElementNode[] getSelected() {
        return selected;
    }

    @Override
    public String toString() {
        if (ranges.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ranges.length - 1; ++i) {
            sb.append(ranges[i].toString()).append("|");
        }
        sb.append(ranges[ranges.length - 1]);
        return sb.toString();
    }

    /**
     * Get the distance range between selected[i] and selected[j].
     * @param i label of the first point
     * @param j label of the second point
     * @return the distance range
     */
    public DistanceRange get(int i, int j) {
        // i and j index into selected, not node labels.
        return ranges[index[i][j]];
    }

    public DistanceRange[] getRanges() {
        return ranges;
    }

    private void generateHistograms() {
        histograms = new AtomicHistogram[selected.length][];
        for (int i = 0; i < selected.length; ++i) {
            histograms[i] = atomicHistograms(i);
        }
    }

    AtomicHistogram[] getHistogram(final int atomIndex) {
        return histograms[atomIndex];
    }

    /**
     * For each type, counts per distance bin how many other dots of that type may lie there. A
     * range covers bins floor(min/bin)..ceil(max/bin)-1, shifted by startMin. With bin 0.3,
     * [0.8,1.7] covers bins 2..5. Types with no matching dot are dropped, so the result may be
     * shorter than selectedTypes and its indices do not match it.
     */
    private AtomicHistogram[] atomicHistograms(final int atomIndex) {
        AtomicHistogram[] tmp = new AtomicHistogram[selectedTypes.length];
        int c = 0;
        for (int j = 0; j < selectedTypes.length; ++j) {
            int startMin = Integer.MAX_VALUE;
            int stopMax = Integer.MIN_VALUE;
            for (int k = 0; k < selected.length; ++k) {
                if (k != atomIndex && color.isSameTypeOrBothAnchor(selected[k].getType(), selectedTypes[j])) {
                    final DistanceRange r = get(atomIndex, k);
                    final int start = (int) Math.floor(r.getMin() / bin);
                    final int stop = (int) Math.ceil(r.getMax() / bin);
                    if (startMin > start) {
                        startMin = start;
                    }
                    if (stopMax < stop) {
                        stopMax = stop;
                    }
                }
            }

            if (stopMax != Integer.MIN_VALUE) {
                c++;
                final int[] histogram = new int[stopMax - startMin];
                for (int k = 0; k < selected.length; ++k) {
                    if (k != atomIndex && color.isSameTypeOrBothAnchor(selected[k].getType(), selectedTypes[j])) {
                        final DistanceRange r = get(atomIndex, k);
                        final int start = (int) Math.floor(r.getMin() / bin) - startMin;
                        final int stop = (int) Math.ceil(r.getMax() / bin) - startMin;
                        for (int i = start; i < stop; i++) {
                            histogram[i]++;
                        }
                    }
                }
                tmp[j] = new AtomicHistogram(selectedTypes[j], histogram, bin, startMin);
            }
        }
        AtomicHistogram[] ret = new AtomicHistogram[c];
        c = 0;
        for (AtomicHistogram element : tmp) {
            if (element != null) {
                ret[c++] = element;
            }
        }
        return ret;
    }

    /**
     * Only affects histograms built later. The constructor has already built them with 0.3.
     */
    void setBin(double bin) {
        this.bin = bin;
    }

    NodeColor getColor() {
        return color;
    }

}
