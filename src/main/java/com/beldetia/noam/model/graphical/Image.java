package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.geom.Bounds;

import java.util.Optional;

/**
 * An image placed in its bounds, optionally cropped; its content is held in the document or referred to by URL.
 */
public interface Image extends WithBounds {

    Optional<Bounds> getCrop();

    void setCrop(Bounds bounds);
}
