package com.beldetia.noam.model.graphical;

import java.awt.Color;
import java.util.Optional;

/**
 * Colors are set with a plain Color but read back as Optional; an empty result means the element
 * is not drawn with that color.
 */
public interface NOAMColorableGraphicalElement extends NOAMGraphicalElement {

    /**
     * Returns an optional of the line color of this colorable graphical element,
     * if the graphical element is visualized using line color.
     */
    Optional<Color> getLineColor();

    /**
     * Sets the line color of this colorable graphical element.
     */
    void setLineColor(Color lineColor);

    /**
     * Returns an optional of the fill color of this colorable graphical element,
     * if the graphical element is visualized using fill color.
     */
    Optional<Color> getFillColor();

    /**
     * Sets the fill color of this colorable graphical element.
     */
    void setFillColor(Color fillColor);
}
