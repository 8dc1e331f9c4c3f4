package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.model.geom.EllipseParams;

/**
 * For builders of objects that can have arc parameters: either the ellipse parameters of the arc, or in case of
 * circular arcs only the angle of the arc, can be set.
 */
public interface HavingArcParams {

	/**
	 * Explicit parameters take precedence; builders fall back to the circular angle only when
	 * these are null.
	 */
	void setEllipseParams(EllipseParams arcParams);

	/**
	 * Angle in degrees used to derive circle parameters from the element's two endpoints.
	 */
	void setCircularArcAngle(double circularArcAngle);

}
