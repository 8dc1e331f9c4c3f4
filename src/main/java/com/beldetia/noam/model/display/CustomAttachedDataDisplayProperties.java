/*
 * Declares how a custom position is looked up for one attached data item. The nested record pairs
 * a position type, either absolute or moving with its target, with a point.
 */
package com.beldetia.noam.model.display;

import com.beldetia.noam.model.attacheddata.AttachedData;
import com.beldetia.noam.model.geom.Point;

import java.util.Optional;

/**
 * Manipulation properties for annotations of the Chemical document.
 *
 */
public interface CustomAttachedDataDisplayProperties {

    Optional<AttachedDataPosition> getAttachedDataPosition(AttachedData attachedData);

    enum AttachedDataPositionType {
        ABSOLUTE,
        MOVE_WITH_TARGET
    }

    record AttachedDataPosition(
            CustomAttachedDataDisplayProperties.AttachedDataPositionType positionType,
            Point position) {}
}
