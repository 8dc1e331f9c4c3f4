package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.model.graphical.Color;

/**
 * Interface for graphical elements which hold stroke data (outlines/strokes of various elements).
 */
public interface HavingStroke {

	void setLineColor(final Color color);

	/**
	 * Thickness of the outline stroke.
	 */
	void setLineThickness(final double lineThickness);

	/**
	 * Line style given as text, left for the implementing builder to interpret.
	 */
	void setLineStyle(final String lineStyle);

}
