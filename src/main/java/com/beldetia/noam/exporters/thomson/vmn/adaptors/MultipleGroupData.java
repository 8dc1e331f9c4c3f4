/*
 * Holds an index with minimum and maximum occurrence bounds, turning the bounds into strings once
 * in the constructor so that callers, which only get getters, read ready-made text.
 */
package com.beldetia.noam.exporters.thomson.vmn.adaptors;

public class MultipleGroupData {

    private int sruIndex;
    private String minOccurence;
    private String maxOccurence;

    public MultipleGroupData(int sruIndex, int minOccurence, int maxOccurence) {
        this.sruIndex = sruIndex;
        // A bound of zero or below is stored as a single space instead of a number, so (3, 0, 5)
        // gives a minimum of " " and a maximum of "5".
        if (minOccurence > 0) {
            this.minOccurence = String.valueOf(minOccurence);
        } else {
            this.minOccurence = " ";
        }
        if (maxOccurence > 0) {
            this.maxOccurence = String.valueOf(maxOccurence);
        } else {
            this.maxOccurence = " ";
        }
    }

    public int getSruIndex() {
        return sruIndex;
    }

    public String getMinOccurence() {
        return minOccurence;
    }

    public String getMaxOccurence() {
        return maxOccurence;
    }
}
