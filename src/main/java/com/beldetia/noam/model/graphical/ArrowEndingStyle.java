/*
 * Describes an immutable arrowhead shape from two sizes and two enum choices. The constructor
 * checks nothing, so null enums and negative or zero sizes are stored as given. Equality compares
 * the sizes with Double.compare, so NaN matches NaN, and the enums by identity.
 */
package com.beldetia.noam.model.graphical;

import java.util.Objects;

/**
 * Shape of an arrow ending: length, width, type and which side of the line it is drawn on.
 */
public final class ArrowEndingStyle {

    public enum Type {
        OPEN, BLOCK
    }

    public enum Alignment {
        BOTH, LEFT, RIGHT
    }

    private final double length;
    private final double width;
    private final Type type;
    private final Alignment alignment;

    public ArrowEndingStyle(final double length, final double width, final Type type, final Alignment alignment) {
        this.length = length;
        this.width = width;
        this.type = type;
        this.alignment = alignment;
    }

    public double getLength() {
        return length;
    }

    public double getWidth() {
        return width;
    }

    public Type getType() {
        return type;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ArrowEndingStyle)) {
            return false;
        }
        final ArrowEndingStyle other = (ArrowEndingStyle) o;
        // Enums compare with ==, so a null type or alignment equals only another null.
        return Double.compare(length, other.length) == 0 && Double.compare(width, other.width) == 0
                && type == other.type && alignment == other.alignment;
    }

    @Override
    public int hashCode() {
        return Objects.hash(length, width, type, alignment);
    }
}
