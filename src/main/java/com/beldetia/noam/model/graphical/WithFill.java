package com.beldetia.noam.model.graphical;

import java.util.Optional;

/**
 * Adds a background colour; the line colour, thickness and style come from WithLine.
 */
public interface WithFill extends WithLine{
	/**
	 * @return color of the background
	 */
	Optional<Color> getFillColor();

	/**
	 * @param color is set as the background color
	 */
	void setFillColor(Color color);

	Optional<RadialGradientFill> getRadialGradientFill();

	void setRadialGradientFill(RadialGradientFill radialGradientFill);
}
