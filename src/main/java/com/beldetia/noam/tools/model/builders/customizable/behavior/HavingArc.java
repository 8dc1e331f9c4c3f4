package com.beldetia.noam.tools.model.builders.customizable.behavior;

import com.beldetia.noam.tools.model.builders.customizable.ArcParamsBuilder;

/**
 * A builder of an element that may be drawn as an arc: either by the central angle of a circular
 * arc between its two end points, or by explicit arc parameters.
 */
public interface HavingArc {

    /**
     * @param angle the signed central angle in degrees, positive counter-clockwise
     */
    void setCircularArcAngle(double angle);

    void setArcParams(ArcParamsBuilder arcParams);
}
