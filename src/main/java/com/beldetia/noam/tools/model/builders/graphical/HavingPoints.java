package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.model.geom.Point;

/**
 * Interface for structures made of a group of points.
 */
public interface HavingPoints {

	/**
	 * How many points are needed and how extras are treated depends on the implementing builder.
	 */
	void addPoint(final Point point);

}
