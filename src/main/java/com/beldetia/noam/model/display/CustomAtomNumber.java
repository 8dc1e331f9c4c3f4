package com.beldetia.noam.model.display;

import com.beldetia.noam.model.geom.Point;

import java.util.Optional;

/**
 * A custom atom number label: its text and, when it was moved, its location.
 */
public final class CustomAtomNumber {

    private final String value;
    private final Point location;

    public CustomAtomNumber(final String value, final Point location) {
        this.value = value;
        this.location = location;
    }

    public CustomAtomNumber(final String value) {
        this(value, null);
    }

    public String getValue() {
        return value;
    }

    public Optional<Point> getLocation() {
        return Optional.ofNullable(location);
    }
}
