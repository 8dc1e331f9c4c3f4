package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.tools.model.builders.Builder;
import com.beldetia.noam.tools.model.builders.PointBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Builds a list of points from the point builders added to it, in the order they are added.
 */
public final class PointListBuilder implements Builder<List<Point>> {

	private final List<Point> points = new ArrayList<>();

	public void add(PointBuilder pointBuilder) {
		pointBuilder.build().ifPresent(points::add);
	}

	/**
	 * @return the points, or an empty {@link Optional} if no point was added.
	 */
	@Override
	public Optional<List<Point>> build() {
		return points.isEmpty() ? Optional.empty() : Optional.of(points);
	}

}
