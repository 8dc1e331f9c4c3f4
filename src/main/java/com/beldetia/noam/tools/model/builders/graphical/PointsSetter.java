package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.model.geom.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the points of a graphical element in the order they are added.
 */
public final class PointsSetter implements HavingPoints {

	private final List<Point> points = new ArrayList<>();

	@Override
	public void addPoint(final Point point) {
		points.add(point);
	}

	public List<Point> getPoints() {
		return points;
	}

}
