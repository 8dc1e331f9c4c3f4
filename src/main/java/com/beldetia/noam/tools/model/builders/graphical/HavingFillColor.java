package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.model.graphical.Color;

/**
 * Builders of graphical elements not only have stroke properties describe their shapes' outlines, but in certain
 * cases they also can have fill color settings. Builders for such objects should implement this interface.
 */
public interface HavingFillColor {

	/**
	 * Implementing builders apply the color when they build their element, as EllipseBuilder does.
	 */
	void setFillColor(final Color color);
}
