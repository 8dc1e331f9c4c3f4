package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.geom.Point;

/**
 * Right angle rectangle with filled background
 *
 */
public interface Rectangle extends WithBoundsAndFill {
	/**
	 * @return bottom left corner of the rectangle
	 */
	Point getBottomLeft();

	/**
	 * @return bottom right corner of the rectangle
	 */
	Point getBottomRight();

	/**
	 * @return top left corner of the rectangle
	 */
	Point getTopLeft();

	/**
	 * @return top right corner of the rectangle
	 */
	Point getTopRight();
}
