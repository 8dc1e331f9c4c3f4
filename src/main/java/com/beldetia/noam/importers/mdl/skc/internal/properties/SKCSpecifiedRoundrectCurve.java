/*
 * Decodes the arc width and height of a rounded rectangle from the raw data and sets them on a
 * containing SKCSpecifiedRoundedRect. Owners of other types only get a warning.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.generative.utility.GrammarUtilities;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedRoundedRect;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedRoundrectCurve extends SKCProperty {
    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedRoundrectCurve.class);

    private final int width;
    private final int height;

    SKCSpecifiedRoundrectCurve(short tagId, String rawData) {
        super(tagId, rawData);
        // Width comes from characters 0 to 1 and height from characters 2 to 3, each decoded to a
        // char and widened to int. Data shorter than 4 characters makes substring throw.
        width = GrammarUtilities.binaryStringToChar(rawData.substring(0, 2));
        height = GrammarUtilities.binaryStringToChar(rawData.substring(2, 4));
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);

        if (containingObject instanceof SKCSpecifiedRoundedRect) {
            ((SKCSpecifiedRoundedRect)containingObject).setArc(width, height);
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", this.getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }
}
