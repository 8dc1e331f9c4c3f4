/*
 * Holds where one end of an arrow sits and, optionally, how that end is drawn. The location is
 * required and checked in the constructor, while a missing style is stored as null. Equality and
 * hash code cover both fields, and two ends without a style count as equal.
 */
package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.geom.Point;

import java.util.Objects;
import java.util.Optional;

/**
 * Represents the head or the tail of an {@link Arrow}
 */
public final class ArrowEnding {
    private final Point location;
    private final ArrowEndingStyle style;

    public ArrowEnding(Point location) {
        this(location, null);
    }

    public ArrowEnding(Point location, ArrowEndingStyle style) {
        if (location == null) {
            throw new IllegalArgumentException("'location' parameter cannot be null.");
        }

        this.location = location;
        this.style = style;
    }

    public Point getLocation() {
        return location;
    }

    /**
     * Wraps the stored style so callers never receive null; an ending built with the one-argument
     * constructor always yields an empty result here.
     */
    public Optional<ArrowEndingStyle> getStyle() {
        return Optional.ofNullable(style);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ArrowEnding that = (ArrowEnding) o;

        if (!location.equals(that.location)) return false;
        return Objects.equals(style, that.style);
    }

    @Override
    public int hashCode() {
        int result = location.hashCode();
        result = 31 * result + (style != null ? style.hashCode() : 0);
        return result;
    }
}
