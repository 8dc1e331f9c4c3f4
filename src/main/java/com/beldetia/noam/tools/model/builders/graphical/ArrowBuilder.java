/*
 * Builds an Arrow from a reference id and separately built head and tail endings, with a type
 * parsed from a string that falls back to SINGLE. The arrow becomes curved when ellipse parameters
 * are set directly or when the circular arc angle is nonzero; in the second case circle parameters
 * are derived through the head and tail locations. Build returns empty when the id, head or tail
 * is missing, and it applies stroke settings last.
 */
package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.geom.CircleParams;
import com.beldetia.noam.model.geom.EllipseParams;
import com.beldetia.noam.model.graphical.Arrow;
import com.beldetia.noam.model.graphical.ArrowEnding;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;

import java.util.Optional;

/**
 * Builder for the {@link Arrow} class.
 */
public final class ArrowBuilder extends WithLineBuilder<Arrow>
	implements HavingArcParams {

	private static final Logger LOGGER = LoggerFactory.getLogger(ArrowBuilder.class);

	private ArrowEnding head;
	private ArrowEnding tail;
	private Arrow.ArrowType arrowType = Arrow.ArrowType.SINGLE;
	private EllipseParams ellipseParams;
	/**
	 * Zero means a straight arrow, and build treats any magnitude up to 1.0E-5 as zero.
	 */
	private double circularArcAngle = 0;

	public void setHead(ArrowEnding head) {
		this.head = head;
	}

	public ArrowEnding getHead() {
		return head;
	}

	public void setTail(ArrowEnding tail) {
		this.tail = tail;
	}

	public ArrowEnding getTail() {
		return tail;
	}

	@Override
	public void setEllipseParams(EllipseParams arcParams) {
		this.ellipseParams = arcParams;
	}

	@Override
	public void setCircularArcAngle(double circularArcAngle) {
		this.circularArcAngle = circularArcAngle;
	}

	public ArrowBuilder(GraphicalElementFactory graphicalElementFactory) {
		super(graphicalElementFactory, "arrow");
	}

	public void setArrowType(String type) {
		try {
			// valueOf needs the exact constant name, so a name that differs only in letter case
			// also ends in the fallback.
			this.arrowType = Arrow.ArrowType.valueOf(type);
		} catch (IllegalArgumentException e) {
			LOGGER.warn("Unknown arrow type ({}), using SINGLE", type);
		}
	}

	@Override
	public Optional<Arrow> build() {
		if (null == referenceId) {
			LOGGER.warn("Arrow id is missing. Skipping arrow creation.");
			return Optional.empty();
		}
		if (null == head) {
			LOGGER.warn("Arrow head is missing. Skipping arrow creation.");
			return Optional.empty();
		}
		if (null == tail) {
			LOGGER.warn("Arrow tail is missing. Skipping arrow creation.");
			return Optional.empty();
		}
		Arrow arrow = graphicalElementFactory.createArrow(referenceId, head, tail, arrowType);
		// Explicit ellipse parameters take precedence over the angle. For example, an angle of 90
		// with no parameters set derives circle parameters from the two ending locations, while
		// 0.000001 leaves the arrow straight.
		if (ellipseParams == null && Math.abs(circularArcAngle) > 1.0E-5) {
			ellipseParams = CircleParams.create(head.getLocation(), tail.getLocation(), circularArcAngle);
		}
		if (ellipseParams != null) {
			arrow.setArcParams(ellipseParams);
		}
		addStrokeTo(arrow);
		return Optional.of(arrow);
	}
}
