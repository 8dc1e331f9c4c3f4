/*
 * Common styling for drawn shapes: line thickness, line style and bounding rectangle are each read
 * as an Optional and have a matching setter, so any of them may be absent.
 */
package com.beldetia.noam.model.graphical;

import java.util.Optional;

public interface NOAMShape extends NOAMColorableGraphicalElement {

    enum LineStyle {
        SOLID,
        DASH,
        DOT,
        DASH_DOT
    }

    Optional<Double> getLineThickness();

    void setLineThickness(Double lineThickness);

    Optional<LineStyle> getLineStyle();

    void setLineStyle(LineStyle lineStyle);

    Optional<NOAMRectangle> getBoundingRectangle();

    void setBoundingRectangle(NOAMRectangle boundingRectangle);
}
