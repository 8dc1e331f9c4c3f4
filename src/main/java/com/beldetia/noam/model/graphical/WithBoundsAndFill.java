package com.beldetia.noam.model.graphical;

/**
 * Two dimensional object with background coloring, but possibly no line absolutely defined by two bounding points
 *
 */
public interface WithBoundsAndFill extends WithFill, WithBounds{
}
