package com.beldetia.noam.model.graphical;

import java.util.Optional;

/**
 * Anything that has line or fill color
 */
public interface ColorableGraphicalElement extends GraphicalElement {

    /**
     * Both colors are optional; an empty result means the color was never set.
     */
    Optional<Color> getLineColor();

    void setLineColor(Color color);

    Optional<Color> getFillColor();

    void setFillColor(Color color);
}
