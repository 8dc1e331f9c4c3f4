/*
 * Reads a bracket style code from the first raw character and applies it as a BracketType to an
 * SGroup object. The type is resolved once in the constructor. addTo passes the property to the
 * base class, then sets the type only when the owner is an SKCSpecifiedSGroup, and otherwise logs
 * a warning.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import static com.beldetia.noam.model.graphical.NOAMBracket.BracketType.ROUND;
import static com.beldetia.noam.model.graphical.NOAMBracket.BracketType.SQUARE;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedSGroup;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.NOAMBracket.BracketType;

class SKCSpecifiedSGroupBracketStyl extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedSGroupBracketStyl.class);

    private final BracketType bracketType;

    SKCSpecifiedSGroupBracketStyl(short tagId, String rawData) {
        super(tagId, rawData);
        bracketType = resolveType(rawData.charAt(0));
    }


    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCSpecifiedSGroup) {
            ((SKCSpecifiedSGroup)containingObject).setBracketType(bracketType);
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", this.getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }

    /**
     * The char is widened to int, so 0 gives SQUARE and 1 gives ROUND. Anything else, for example
     * 2, is logged and falls back to SQUARE.
     */
    private BracketType resolveType(int c) {
        switch (c) {
            case 0:
                return SQUARE;
            case 1:
                return ROUND;
        }
        LOGGER.warn("No BracketType enum-value for {}. Treating bracket as {}", c, SQUARE);
        return SQUARE;
    }
}
