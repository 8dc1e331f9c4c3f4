/*
 * Collects the radii, x-axis rotation and two integer flags of an elliptical arc and assembles
 * them into an EllipseParams. The radii and rotation default to 0 and the sweep flag defaults to
 * NEGATIVE. The large-arc flag has no default, so build yields empty until setLargeArcFlag has
 * received 0 or 1.
 */
package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.geom.EllipseParams;
import com.beldetia.noam.tools.model.builders.Builder;

import java.util.Optional;

/**
 * Builder for {@link EllipseParams} class that describes the arc parameters.
 */
public final class ArcParamsBuilder implements Builder<EllipseParams> {

	private static final Logger LOGGER = LoggerFactory.getLogger(ArcParamsBuilder.class);

	private double rx;
	private double ry;
	private double xAxisRotation;

	/**
	 * Null until a valid value arrives, and build checks only this field to decide whether any
	 * parameters exist.
	 */
	EllipseParams.LargeArcFlag largeArcFlag;
	EllipseParams.SweepFlag sweepFlag = EllipseParams.SweepFlag.NEGATIVE;

	@Override
	public Optional<EllipseParams> build() {
		return largeArcFlag == null ? Optional.empty() :
			Optional.of(new EllipseParams(rx, ry, largeArcFlag, sweepFlag, xAxisRotation));
	}

	public void setRx(double rx) {
		this.rx = rx;
	}

	public void setRy(double ry) {
		this.ry = ry;
	}

	public void setxAxisRotation(double xAxisRotation) {
		this.xAxisRotation = xAxisRotation;
	}

	/**
	 * This attribute should be either 0 or 1.
	 */
	public void setLargeArcFlag(int value) {
		switch (value) {
			case 0:
				largeArcFlag = EllipseParams.LargeArcFlag.SMALLER;
				break;
			case 1:
				largeArcFlag = EllipseParams.LargeArcFlag.LARGER;
				break;
			default:
				// A value other than 0 or 1 only logs and leaves the previous setting in place, so
				// a value of 2 with no earlier valid call keeps build empty.
				LOGGER.warn(String.format("Unknown largeArcFlag '%s', default is used", value));
		}
	}

	/**
	 * This attribute should be either 0 or 1. The default value is 0.
	 */
	public void setSweepFlag(int value) {
		switch (value) {
			case 0:
				sweepFlag = EllipseParams.SweepFlag.NEGATIVE;
				break;
			case 1:
				sweepFlag = EllipseParams.SweepFlag.POSITIVE;
				break;
			default:
				LOGGER.warn(String.format("Unknown sweepFlag '%s', default is used", value));
		}
	}
}
