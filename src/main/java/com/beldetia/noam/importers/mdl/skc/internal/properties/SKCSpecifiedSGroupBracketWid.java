/*
 * Decodes a bracket width percentage from the whole raw data. When added to an SKCSpecifiedSGroup,
 * it sets the group's bracket length to width multiplier to that percentage divided by 100, and
 * other owner types get a warning.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.generative.utility.GrammarUtilities;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedSGroup;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedSGroupBracketWid extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedSGroupBracketWid.class);

    private final int widthPercent;

    SKCSpecifiedSGroupBracketWid(short tagId, String rawData) {
        super(tagId, rawData);
        widthPercent = GrammarUtilities.binaryStringToChar(rawData);
    }


    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCSpecifiedSGroup) {
            ((SKCSpecifiedSGroup)containingObject).setBracketLengthToWidthMultiplier(widthPercent/100.0);
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", this.getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }

}
