package com.beldetia.noam.model.graphical;

/**
 * A closed path that can be filled.
 */
public interface Polygon extends Path, WithFill {
}
