/*
 * Converts a one-character line-type code into an SKCArrow.ArrowType set on an arrow. Other object
 * types keep the registered property but get a warning.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCArrow;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedArrowType extends SKCProperty {
    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedArrowType.class);

    private final char arrowTypeByte;

    SKCSpecifiedArrowType(short tagId, String rawData) {
        super(tagId, rawData);
        // Only the first character is used; empty rawData throws here.
        this.arrowTypeByte = rawData.charAt(0);
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCArrow) {
            ((SKCArrow) containingObject).setArrowType(resolveArrowType());
        }
        else {
            LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(),
                    containingObject.getClass().getSimpleName(),
                    containingObject.getTagId());
        }
    }

    /**
     * Codes 0–7 map one to one onto the listed types. Anything else, such as 8, logs a warning
     * with the numeric code and falls back to LINE.
     */
    private SKCArrow.ArrowType resolveArrowType() {
        switch (arrowTypeByte) {
            case 0:
                return SKCArrow.ArrowType.LINE;
            case 1:
                return SKCArrow.ArrowType.DASHED_LINE;
            case 2:
                return SKCArrow.ArrowType.DOUBLE_LINE;
            case 3:
                return SKCArrow.ArrowType.BLOCK;
            case 4:
                return SKCArrow.ArrowType.EQUILLIBRIUM;
            case 5:
                return SKCArrow.ArrowType.SMOOTH_SPLINE;
            case 6:
                return SKCArrow.ArrowType.CIRCULAR_ARC;
            case 7:
                return SKCArrow.ArrowType.POLYLINE;
            default:
                LOGGER.warn("No ArrowType enum value for {}. Treating ArrowType as {}.", (int) arrowTypeByte,
                        SKCArrow.ArrowType.LINE);
                return SKCArrow.ArrowType.LINE;
        }
    }
}
