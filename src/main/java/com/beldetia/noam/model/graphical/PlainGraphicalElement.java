package com.beldetia.noam.model.graphical;

import java.util.Optional;

/**
 * A graphical element drawn with a line that may cast a shadow.
 */
public interface PlainGraphicalElement extends GraphicalElement {

    Optional<Color> getLineColor();

    void setLineColor(Color color);

    Optional<Double> getLineThickness();

    void setLineThickness(Double thickness);

    Optional<LineStyle> getLineStyle();

    void setLineStyle(LineStyle lineStyle);

    Optional<Shadow> getShadow();

    void setShadow(Shadow shadow);
}
