/*
 * Converts a one-character arrowhead style code into an SKCArrow.ArrowStyle set on an arrow. Any
 * other object type keeps the registered property but only gets a warning.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCArrow;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedArrowStyle extends SKCProperty {
    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedArrowStyle.class);
    private final char arrowStyleByte;

    SKCSpecifiedArrowStyle(short tagId, String rawData) {
        super(tagId, rawData);
        // Only the first character is read; extra characters are ignored, and empty rawData
        // throws.
        this.arrowStyleByte = rawData.charAt(0);
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCArrow) {
            ((SKCArrow) containingObject).setArrowStyle(resolveArrowStyle());
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(),
                    containingObject.getClass().getSimpleName(),
                    containingObject.getTagId());
        }
    }

    /**
     * Codes 0x01–0x05 give the whole-head styles and 0x0A–0x0E the half-head styles. Code 0x00 and
     * 0x06–0x09 are unmapped, so for example 0x07 logs its numeric value 7 and becomes
     * FILLED_TRIANGLE.
     */
    private SKCArrow.ArrowStyle resolveArrowStyle() {
        switch (arrowStyleByte) {
            case 0x01:
                return SKCArrow.ArrowStyle.FILLED_TRIANGLE;
            case 0x02:
                return SKCArrow.ArrowStyle.OPEN_TRIANGLE;
            case 0x03:
                return SKCArrow.ArrowStyle.OPEN_ANGLE;
            case 0x04:
                return SKCArrow.ArrowStyle.FILLED_BOW;
            case 0x05:
                return SKCArrow.ArrowStyle.OPEN_BOW;
            case 0x0A:
                return SKCArrow.ArrowStyle.FILLED_HALF_BOW;
            case 0x0B:
                return SKCArrow.ArrowStyle.FILLED_HALF_TRIANGLE;
            case 0x0C:
                return SKCArrow.ArrowStyle.OPEN_HALF_BOW;
            case 0x0D:
                return SKCArrow.ArrowStyle.OPEN_HALF_TRIANGLE;
            case 0x0E:
                return SKCArrow.ArrowStyle.OPEN_HALF_ANGLE;
            default:
                LOGGER.warn("No ArrowStyle enum value found for value {}. Treating style as {}.",
                        (int) arrowStyleByte,
                        SKCArrow.ArrowStyle.FILLED_TRIANGLE);
                return SKCArrow.ArrowStyle.FILLED_TRIANGLE;
        }
    }
}
