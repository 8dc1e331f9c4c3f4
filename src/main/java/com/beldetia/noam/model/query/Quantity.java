/*
 * Wraps an int count that may instead be indefinite, which is marked by a flag and printed as "*".
 * Instances come from the two static factories because the constructor is private.
 */
package com.beldetia.noam.model.query;

/**
 * Helpful class for dealing with meaningful quantities. The type of the quantity
 * depnds on the query meaning. Indefinit quantity means the quantity ignored.
 */
public class Quantity {

    public static Quantity ofIndefinit() {
        Quantity q = new Quantity();
        q.setIndefinit();
        return q;
    }

    public static Quantity of(int value) {
        Quantity q = new Quantity();
        q.setValue(value);
        return q;
    }

    private boolean indefinit = false;
    private int value = 0;

    private Quantity() {
    }

    void setValue(int value) {
        this.indefinit = false;
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    void setIndefinit() {
        indefinit = true;
        // An indefinite quantity also holds Integer.MAX_VALUE as its value; of(Integer.MAX_VALUE)
        // still differs from it under equals because of the flag.
        value = Integer.MAX_VALUE;
    }

    public boolean isIndefinit() {
        return indefinit;
    }

    @Override
    public String toString() {
        if (indefinit) {
            return "*";
        } else {
            return String.valueOf(value);
        }
    }

    @Override
    public int hashCode() {
        // The hash uses only value; objects equal under equals share that value, so the two stay
        // consistent.
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Quantity)) {
            return false;
        }
        return ((Quantity) obj).value == value &&
                ((Quantity) obj).indefinit == indefinit;
    }

}
