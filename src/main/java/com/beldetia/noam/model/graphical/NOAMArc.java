package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.geom.Arc;

import java.util.Optional;

/**
 * A shape whose geometry may be absent. An empty arc means there is nothing to draw.
 */
public interface NOAMArc extends NOAMShape {

    /**
     *
     * @return arc which defines {@code this}
     */
    Optional<Arc> getArc();
}
