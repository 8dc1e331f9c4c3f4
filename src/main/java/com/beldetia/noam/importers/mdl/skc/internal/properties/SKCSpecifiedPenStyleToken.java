/*
 * Reads a one-character pen-style code and sets the matching LineStyle on whatever object the
 * property is attached to. It does no type check on the container.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.LineStyle;

/**
 * Supports line-style specification. Line-style is interpreted as enum-value.
 */
class SKCSpecifiedPenStyleToken extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedPenStyleToken.class);

    private final byte styleValue;

    SKCSpecifiedPenStyleToken(short tagId, String rawData) {
        super(tagId, rawData);
        styleValue = (byte)rawData.charAt(0);
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        containingObject.setLineStyle(getLineStyle());
    }

    /**
     * 0 gives solid, 1 dashed, 2 dotted and 3 dashed-dotted. Any other value is logged and treated
     * as SOLID, including a char above 0x7f that the byte cast turned negative, so this never
     * returns null.
     */
    private LineStyle getLineStyle() {
        switch (styleValue){
            case 0:
                return LineStyle.SOLID;
            case 1:
                return LineStyle.DASHED;
            case 2:
                return LineStyle.DOTTED;
            case 3:
                return LineStyle.DASHED_DOTTED;
            // not defined case
            default:
                LOGGER.warn("No known line-style enum-value for {}. Treating line-style to be {}", styleValue, LineStyle.SOLID);
                return LineStyle.SOLID;
        }
    }
}
