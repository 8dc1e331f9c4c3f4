/*
 * Keeps a display position for each AttachedData, read back as an Optional so data without a
 * position can come back empty.
 */
package com.beldetia.noam.model.display;

import com.beldetia.noam.model.data.AttachedData;
import com.beldetia.noam.model.geom.Point;

import java.util.Optional;

public interface AttachedDataDisplayProperties {

    enum AttachedDataPositionType {
        ABSOLUTE,
        RELATIVE,
    }

    /**
     * Pairs a point with how it is read, ABSOLUTE or RELATIVE.
     */
    record AttachedDataPosition (AttachedDataPositionType positionType, Point position) {}

    void setAttachedDataPosition(AttachedData attachedData, AttachedDataPosition position);

    Optional<AttachedDataPosition> getAttachedDataPosition(AttachedData attachedData);

}
