/*
 * Decodes an arrowhead size from a property's raw data and applies it to an arrow. The constructor
 * reads two two-character fields, length then width, through GrammarUtilities.binaryStringToChar.
 * addTo first lets the base class register the property, then sets both values on an SKCArrow, or
 * logs a warning for any other object type.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.generative.utility.GrammarUtilities;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCArrow;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedArrowSize extends SKCProperty {
    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedArrowSize.class);
    private final char length;
    private final char width;

    SKCSpecifiedArrowSize(short tagId, String rawData) {
        super(tagId, rawData);
        // Length comes from characters 0–1 and width from 2–3, so rawData needs at least four
        // characters; shorter data throws StringIndexOutOfBoundsException in the constructor.
        this.length = GrammarUtilities.binaryStringToChar(rawData.substring(0, 2));
        this.width = GrammarUtilities.binaryStringToChar(rawData.substring(2, 4));
    }


    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCArrow) {
            SKCArrow arrow = (SKCArrow) containingObject;
            arrow.setArrowHeadLength(length);
            arrow.setArrowHeadWidth(width);
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(),
                    containingObject.getClass().getSimpleName(),
                    containingObject.getTagId());
        }
    }
}
