/*
 * Declares an element's stroke: colour, thickness and style, each read as an Optional and written
 * through a setter.
 */
package com.beldetia.noam.model.graphical;

import java.util.Optional;

/**
 * Two dimensional object with foreground stroke coloring
 *
 */
public interface WithLine extends PlainGraphicalElement {

	Optional<Color> getLineColor();

	void setLineColor(Color color);

	Optional<Double> getLineThickness();

	void setLineThickness(Double thickness);

	Optional<LineStyle> getLineStyle();

	void setLineStyle(LineStyle lineStyle);

}
