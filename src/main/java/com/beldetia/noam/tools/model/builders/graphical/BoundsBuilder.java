/*
 * Accumulates up to four corner points in insertion order and turns them into a Bounds only when
 * exactly four are present. Points after the fourth are dropped with a warning, and a null point
 * throws, so the list never holds null. The list constructor passes each point through the same
 * addPoint check.
 */
package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.tools.model.builders.Builder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Builder for the {@link Bounds} class, which is built from exactly 4 points.
 */
public final class BoundsBuilder implements Builder<Bounds> {

	private static final Logger LOGGER = LoggerFactory.getLogger(BoundsBuilder.class);

	private final List<Point> rectanglePoints = new ArrayList<>();

	public BoundsBuilder() {
	}

	public BoundsBuilder(List<Point> points) {
		points.forEach(this::addPoint);
	}

	public void addPoint(Point location) {
		if (location == null) {
			throw new IllegalArgumentException("location cannot be null");
		}
		if (rectanglePoints.size() == 4) {
			LOGGER.warn("Rectangle area already defined by 4 points. Point adding is skipped");
		} else {
			rectanglePoints.add(location);
		}
	}

	@Override
	public Optional<Bounds> build() {
		// With three points, for example, the warning reports 3 and no Bounds is built, and the
		// points stay so that a fourth can still be added.
		if (rectanglePoints.size() != 4) {
			LOGGER.warn("bounding rectangle must have exactly 4 points, but only found {}", rectanglePoints.size());
			return Optional.empty();
		}

		// The points are passed on in the order they were added.
		return Optional.of(
			new Bounds(rectanglePoints.get(0), rectanglePoints.get(1), rectanglePoints.get(2), rectanglePoints.get(3)));
	}

}
