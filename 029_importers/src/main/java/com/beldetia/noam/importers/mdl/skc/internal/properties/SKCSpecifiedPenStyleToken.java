/*
 * Turns the first character of a pen style tag's raw data into a LineStyle and sets it on the
 * owning object when addTo runs, after the base class has handled the property. Codes 0 to 3 map
 * to SOLID, DASH, DOT and DASH_DOT, and any other code logs a warning and yields SOLID.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.NOAMShape.LineStyle;

class SKCSpecifiedPenStyleToken extends SKCProperty {
    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedPenStyleToken.class);

    private final byte styleValue;

    SKCSpecifiedPenStyleToken(short tagId, String rawData) {
        super(tagId, rawData);
        // The cast keeps only the low eight bits, so a character with code 0x101 reads as 1 and
        // maps to DASH.
        styleValue = (byte)rawData.charAt(0);
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        containingObject.setLineStyle(getLineStyle());
    }

    private LineStyle getLineStyle(){
        switch (styleValue){
            case 0x0:
                return LineStyle.SOLID;
            case 0x1:
                return LineStyle.DASH;
            case 0x2:
                return LineStyle.DOT;
            case 0x3:
                return LineStyle.DASH_DOT;
            default:
                LOGGER.warn("No known line-style enum-value for {}. Treating line-style to be {}", styleValue, LineStyle.SOLID);
                return LineStyle.SOLID;
        }
    }
}
