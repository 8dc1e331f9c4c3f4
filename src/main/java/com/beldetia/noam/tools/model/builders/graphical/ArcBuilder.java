/*
 * Builds an Arc from a reference id and the points collected by the superclass, using the first
 * two points as the arc's ends. Ellipse parameters come from setEllipseParams. When none were
 * given, build derives them from a circle through the two ends with the circular arc angle, which
 * defaults to 180. Stroke settings are applied last, and build returns empty instead of failing
 * when the id or the points are missing.
 */
package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.geom.CircleParams;
import com.beldetia.noam.model.geom.EllipseParams;
import com.beldetia.noam.model.graphical.Arc;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;

import java.util.Optional;

/**
 * Builder for {@link Arc} class.
 */
public final class ArcBuilder extends PointListBasedBuilder<Arc> implements HavingArcParams {

	private static final Logger LOGGER = LoggerFactory.getLogger(ArcBuilder.class);

	private EllipseParams arcParams;
	private double circularArcAngle = 180.0;

	@Override
	public void setEllipseParams(EllipseParams arcParams) {
		this.arcParams = arcParams;
	}

	@Override
	public void setCircularArcAngle(double circularArcAngle) {
		this.circularArcAngle = circularArcAngle;
	}

	public ArcBuilder(GraphicalElementFactory graphicalElementFactory) {
		super(graphicalElementFactory, "arc");
	}

	@Override
	public Optional<Arc> build() {
		if (null == referenceId) {
			LOGGER.warn("Arc id is missing. Skipping arc creation.");
			return Optional.empty();
		}
		// Points after the second are ignored, and one or zero points cannot span an arc.
		if (points.size() < 2) {
			LOGGER.warn("Cannot create an arc with less than 2 points. Skipping creation of graphical arc.");
			return Optional.empty();
		}
		if (arcParams == null) {
			arcParams = CircleParams.create(points.get(0), points.get(1), circularArcAngle);
		}
		Arc arc = graphicalElementFactory.createArc(referenceId, points.get(0), points.get(1), arcParams);
		addStrokeTo(arc);
		return Optional.of(arc);
	}
}
