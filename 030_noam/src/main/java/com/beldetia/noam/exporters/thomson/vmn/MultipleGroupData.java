/*
 * Holds one repeating-group entry, turning its occurrence bounds into the strings written as
 * "min-max".
 */
package com.beldetia.noam.exporters.thomson.vmn;

/**
 * Contains the data for the part with G0*M## in the VMN file
 *
 */
final class MultipleGroupData {
    private int sruIndex;
    private String minOccurence;
    private String maxOccurence;

    MultipleGroupData(int sruIndex, int minOccurence, int maxOccurence) {
        this.sruIndex = sruIndex;
        // A bound of zero or less becomes a single space, so the unbounded case passed as (1, -1)
        // is written as "1- ".
        if (minOccurence > 0) {
            this.minOccurence = String.valueOf(minOccurence);
        }
        else {
            this.minOccurence = " ";
        }
        if (maxOccurence > 0) {
            this.maxOccurence = String.valueOf(maxOccurence);
        }
        else {
            this.maxOccurence = " ";
        }
    }

    int getSruIndex() {
        return sruIndex;
    }

    String getMinOccurence() {
        return minOccurence;
    }

    String getMaxOccurence() {
        return maxOccurence;
    }
}
