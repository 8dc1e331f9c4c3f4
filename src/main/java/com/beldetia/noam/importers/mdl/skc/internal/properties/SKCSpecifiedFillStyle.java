/*
 * Decodes a one-character brush code and sets the fill style brush on any containing object,
 * without checking the container type.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedFillStyle extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedFillStyle.class);

    private final byte brushValue;

    SKCSpecifiedFillStyle(final short tagId, final String rawData) {
        super(tagId, rawData);
        // The character is narrowed to a signed byte, so codes above 127 become negative. For
        // example, 200 becomes -56 and ends up as NONE.
        this.brushValue = (byte)rawData.charAt(0);
    }

    @Override
    public void addTo(final SKCObject containingObject) {
        super.addTo(containingObject);
        containingObject.setFillStyleBrush(this.getBrush());
    }

    private SKCObject.Brush getBrush() {
        // Codes 0 to 7 map in order to NONE, SOLID, BDIAG, CROSS, DIAGCROSS, FDIAG, HORZ and VERT.
        // Every other value logs a warning and returns NONE, never null.
        switch (this.brushValue) {
            case 0:
                return SKCObject.Brush.NONE;
            case 1:
                return SKCObject.Brush.SOLID;
            case 2:
                return SKCObject.Brush.BDIAG;
            case 3:
                return SKCObject.Brush.CROSS;
            case 4:
                return SKCObject.Brush.DIAGCROSS;
            case 5:
                return SKCObject.Brush.FDIAG;
            case 6:
                return SKCObject.Brush.HORZ;
            case 7:
                return SKCObject.Brush.VERT;
            default:
                LOGGER.warn("No Brush enum value for byte {}, treating it as {}", this.brushValue , SKCObject.Brush.NONE);
                return SKCObject.Brush.NONE;
        }
    }
}
