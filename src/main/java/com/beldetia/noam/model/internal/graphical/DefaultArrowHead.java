/*
 * Keeps an arrow head's location, length and width fixed at construction. Type and alignment can
 * be set, cleared with null, and read back as Optionals. Equality and hashing cover all five
 * fields, so two heads are equal only when geometry, type and alignment all match.
 */
package com.beldetia.noam.model.internal.graphical;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.ArrowHead;

import java.util.Optional;

/**
 * Mutable class
 */
public class DefaultArrowHead implements ArrowHead {

    private final Point location;
    private final Double length;
    private final Double width;

    private ArrowHead.Type type;

    private ArrowHead.Alignment alignment;

    /**
     * There are no null checks here, yet equals and hashCode dereference location, length and
     * width, so these three must be non-null.
     */
    public DefaultArrowHead(Point location, Double length, Double width) {
        this.location = location;
        this.length = length;
        this.width = width;
    }

    @Override
    public Point getLocation() {
        return location;
    }

    @Override
    public Double getLength() {
        return length;
    }

    @Override
    public Double getWidth() {
        return width;
    }

    @Override
    public void setType(ArrowHead.Type type) {
        this.type = type;
    }

    @Override
    public Optional<ArrowHead.Type> getType() {
        return Optional.ofNullable(type);
    }

    @Override
    public void setAlignment(ArrowHead.Alignment alignment) {
        this.alignment = alignment;
    }

    @Override
    public Optional<ArrowHead.Alignment> getAlignment() {
        return Optional.ofNullable(alignment);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a
        // DefaultArrowHead.
        if (o == null || getClass() != o.getClass()) return false;

        DefaultArrowHead that = (DefaultArrowHead) o;

        if (!location.equals(that.location)) return false;
        if (!length.equals(that.length)) return false;
        if (!width.equals(that.width)) return false;
        if (type != that.type) return false;
        return alignment == that.alignment;
    }

    /**
     * Combines the fields with the usual 31 multiplier and uses 0 for an unset type or alignment.
     * Because both are mutable, setting either one after the object is placed in a hash set or map
     * changes its hash.
     */
    @Override
    public int hashCode() {
        int result = location.hashCode();
        result = 31 * result + length.hashCode();
        result = 31 * result + width.hashCode();
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (alignment != null ? alignment.hashCode() : 0);
        return result;
    }
}
