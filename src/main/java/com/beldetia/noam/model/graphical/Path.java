package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.geom.Point;

import java.util.List;

/**
 * Open or closed path in vector drawings made up of points connected by lines or curves.
 *
 */
public interface Path extends WithLine {
	/**
	 * @return points path consists of
	 */
	List<Point> getPoints();

	/**
	 * @return whether the path is presented in smoothened form or as a polygon line
	 */
	boolean isSmoothened();

	/**
	 * @param smoothened sets to be presented in smoothened form or as a polygon line
	 */
	void setSmoothened(boolean smoothened);

}
