/*
 * Value object holding two substituent indices and a repetition number. Equality and hashing cover
 * all three fields, so instances work as set members or map keys.
 */
package com.beldetia.noam.model;

/**
 * LinkAtom, identified by internal substituent indices.
 */
public class LinkAtom {
    private int substituentAIndex;
    private int substituentBIndex;
    /**
     * repetition number
     * 0 => -Ra
     * 1 => -Rb
     * 2 => -Rc
     * ...
     */
    private int repetition;

    public int getSubstituentAIndex() {
        return substituentAIndex;
    }

    public void setSubstituentAIndex(int substituentAIndex) {
        this.substituentAIndex = substituentAIndex;
    }

    public int getSubstituentBIndex() {
        return substituentBIndex;
    }

    public void setSubstituentBIndex(int substituentBIndex) {
        this.substituentBIndex = substituentBIndex;
    }

    public int getRepetition() {
        return repetition;
    }

    public void setRepetition(int repetition) {
        this.repetition = repetition;
    }


    @Override
    public int hashCode() {
        // The weighted sum can collide. For example, (A=7, B=0, rep=0) and (A=0, B=5, rep=0) both
        // hash to 35, so equals must separate them.
        return substituentAIndex * 5 +
                substituentBIndex * 7 +
                repetition * 11;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so a null argument returns false without a cast.
        if (!(obj instanceof LinkAtom)) {
            return false;
        }
        LinkAtom other = (LinkAtom) obj;
        return other.repetition == this.repetition &&
                other.substituentAIndex == this.substituentAIndex &&
                other.substituentBIndex == this.substituentBIndex;
    }

    @Override
    public String toString() {
        return "LinkNode(" + substituentAIndex + ", " + substituentBIndex + "): " + repetition;
    }
}
