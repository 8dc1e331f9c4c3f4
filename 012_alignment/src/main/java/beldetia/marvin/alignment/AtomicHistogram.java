/*
 * Stores a per-type integer histogram whose array index 0 is bin number startMin, and compares two
 * such histograms by an overlap ratio. getValue returns zero for bins outside [startMin, startMin
 * + length). That lets tanimoto walk shared and non-shared ranges of differently offset histograms
 * with plain bin numbers. Comparison requires equal bin sizes, and the readable dump needs a
 * NodeColor for the type label.
 */
package beldetia.marvin.alignment;

import java.text.DecimalFormat;
import java.util.Arrays;

class AtomicHistogram {

    public static final double EPS = 1e-6;
    int type;
    /**
     * Held by reference as passed to the constructor and returned as-is by getHistogram, so
     * changes through either are seen here.
     */
    int histogram[];

    double binsize;
    int startMin;

    public int getMinBin() {
	return startMin;
    }

    /**
     * Exclusive upper bound: startMin 3 with four counts covers bins 3..6 and returns 7.
     */
    public int getMaxBin() {
	return startMin + histogram.length;
    }

    public int getValue(int i) {
	if (i < getMinBin() || i >= getMaxBin()) {
	    return 0;
	}
	return histogram[i - startMin];
    }

    AtomicHistogram(int type, int histogram[], double binsize, int startMin) {
	this.type = type;
	this.histogram = histogram;
	this.binsize = binsize;
	this.startMin = startMin;
    }

    /**
     * Overlap score: the sum of per-bin minima over the shared range, divided by the sum of maxima
     * plus counts outside the shared range. Example: this = {bin0: 2, bin1: 3}, other = {bin1: 1}
     * gives 1 / (3 + 2) = 0.2.
     */
    public double tanimoto(AtomicHistogram ah) {
	// Bin sizes are compared with exact double equality; with different sizes the same bin number
	// would mean different value ranges.
	if (ah.getBinsize() != getBinsize()) {
	    throw new IllegalStateException("BinSize mismatch");
	}
	if (getMaxBin() < ah.getMinBin() || ah.getMaxBin() < getMinBin()) { //no intersection - return 0
	    return 0;
	}
	int minOfMax = Math.min(getMaxBin(), ah.getMaxBin());
	int maxOfMin = Math.max(getMinBin(), ah.getMinBin());

	int minValCommon = 0;
	int maxValCommon = 0;

	for (int i = maxOfMin; i < minOfMax; i++) {
	    minValCommon += Math.min(getValue(i), ah.getValue(i));
	    maxValCommon += Math.max(getValue(i), ah.getValue(i));
	}

	// Only one histogram can start below maxOfMin and only one can end above minOfMax, so each
	// pair of loops below adds counts from at most one side; the flag checks throw if both sides
	// contributed.
	int underCommon = 0;
	int aboveCommon = 0;

	boolean u1 = false, u2 = false, a1 = false, a2 = false;
	for (int i = ah.getMinBin(); i < maxOfMin; i++) {
	    underCommon += ah.getValue(i);
	    u1 = true;

	}
	for (int i = getMinBin(); i < maxOfMin; i++) {
	    underCommon += getValue(i);
	    u2 = true;
	}
	for (int i = minOfMax; i < ah.getMaxBin(); i++) {
	    aboveCommon += ah.getValue(i);
	    a1 = true;
	}
	for (int i = minOfMax; i < getMaxBin(); i++) {
	    aboveCommon += getValue(i);
	    a2 = true;
	}
	if (u1 && u2) {
	    throw new UnsupportedOperationException();
	}
	if (a1 && a2) {
	    throw new UnsupportedOperationException();
	}
	// An all-zero total leaves the ratio undefined, so both histograms go to stderr before the
	// throw.
	if (maxValCommon + underCommon + aboveCommon == 0) {
	    System.err.println(startMin + " " + Arrays.toString(histogram));
	    System.err.println();
	    System.err.println(ah.getMinBin() + " " + Arrays.toString(ah.getHistogram()));
	    throw new UnsupportedOperationException();
	}

	return (double) minValCommon / (double) (maxValCommon + underCommon + aboveCommon);
    }

    public int getType() {
	return this.type;
    }

    public double getBinsize() {
	return this.binsize;
    }

    public int[] getHistogram() {
	return histogram;
    }

    public boolean isComaparable(AtomicHistogram ah, NodeColor nc) {
	return nc.isSameTypeOrBothAnchor(type, ah.getType()) && this.binsize == ah.getBinsize();
    }

    public String toString(NodeColor c) {
	DecimalFormat d = new DecimalFormat("0.00");
	StringBuilder sb = new StringBuilder();

	sb.append(c.typeLabel(type)).append("\n");
	for (int i = 0; i < histogram.length; i++) {
	    // Each line is the bin's lower edge, (i + startMin) * binsize, then its count; startMin 3
	    // and binsize 0.5 print "1.50" for i = 0.
	    sb.append(d.format((i + startMin) * binsize)).append(" ").append(histogram[i]).append("\n");
	}
	return sb.toString();

    }

    @Override
    public String toString() {
	// Output always needs a type label from a NodeColor, so callers must use toString(NodeColor).
	throw new UnsupportedOperationException("dont use this");
    }
}
