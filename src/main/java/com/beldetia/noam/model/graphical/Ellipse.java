package com.beldetia.noam.model.graphical;

/**
 * An ellipse inscribed in its bounds.
 */
public interface Ellipse extends WithBoundsAndFill {
}
