package com.beldetia.noam.model.graphical;

/**
 * A curve drawn by an SVG path "d" value (for example cubic Bezier segments), placed in its bounds.
 */
public interface SvgPath extends WithBoundsAndFill {

    /**
     * @return the SVG path data, e.g. {@code M 0,0 C 1,1 2,1 3,0}
     */
    String getValue();
}
