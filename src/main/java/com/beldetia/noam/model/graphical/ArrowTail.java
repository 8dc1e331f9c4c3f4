package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.geom.Point;

import java.util.Optional;

/**
 * Start of arrow
 */
public interface ArrowTail {

    /**
     * Location is always the position of the arrow's tail end (meaning its tip).
     *
     * @return the location of the arrow's tail
     */
    Point getLocation();

    /**
     * Sets length property of arrow if not set, then it is dynamically decided
     *
     * @param length of the arrow
     */
    void setLength(Double length);

    /**
     * @return if not set, then it is dynamically decided by the renderer
     */
    Optional<Double> getLength();

    /**
     * Sets width property of arrow if not set, then it is dynamically decided
     *
     * @param width of the arrow
     */
    void setWidth(Double width);

    /**
     * @return if not set, then it is dynamically decided by the renderer
     */
    Optional<Double> getWidth();
}
