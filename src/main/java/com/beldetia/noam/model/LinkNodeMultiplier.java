/*
 * Holds a fixed minimum and maximum repeat count, compared by value and printed as min..max.
 */
package com.beldetia.noam.model;

/**
 * Repetition range of a link node atom, for example 1..3.
 */
public final class LinkNodeMultiplier {

    private final int min;
    private final int max;

    public LinkNodeMultiplier(final int min, final int max) {
        this.min = min;
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof LinkNodeMultiplier other && min == other.min && max == other.max;
    }

    @Override
    public int hashCode() {
        // Consistent with equals; for example, 1..3 hashes to 31 * 1 + 3 = 34.
        return 31 * min + max;
    }

    @Override
    public String toString() {
        return min + ".." + max;
    }
}
