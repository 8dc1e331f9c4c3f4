/*
 * Reads an arrow head's length and width from the first four characters of a property's raw data.
 * When the property is attached to an SKCArrow, it copies both values onto the arrow; on any other
 * object it only logs a warning.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.generative.utility.GrammarUtilities;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCArrow;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

/**
 * Property for specifying an arrow (lineshift) object's width and length.
 */
class SKCSpecifiedArrowSize extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedArrowSize.class);

    private final char length;
    private final char width;

    /**
     * rawData must hold at least four characters. Chars 0-1 give the length and chars 2-3 the
     * width, and binaryStringToChar combines each pair into one value. A shorter string makes
     * substring throw here, at construction, before addTo can run.
     */
    SKCSpecifiedArrowSize(short tagId, String rawData) {
        super(tagId, rawData);
        length = GrammarUtilities.binaryStringToChar(rawData.substring(0, 2));
        width = GrammarUtilities.binaryStringToChar(rawData.substring(2, 4));
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        if(containingObject instanceof SKCArrow) {
            // verified input
            SKCArrow arrow = (SKCArrow) containingObject;
            arrow.setArrowHeadLength(length);
            arrow.setArrowHeadWidth(width);
        }
        else {
            LOGGER.warn("{} property on {} object (tagId={}).", this.getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }
}
