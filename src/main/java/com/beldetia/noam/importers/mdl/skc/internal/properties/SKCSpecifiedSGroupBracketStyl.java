/*
 * Reads a one-character bracket-shape code when constructed and sets the resulting
 * Bracket.BracketType on an SKCSpecifiedSGroup. It logs a warning for any other container.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedSGroup;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.Bracket;

/**
 * Property for SGroup objects that specifies bracket shapes.
 */
class SKCSpecifiedSGroupBracketStyl extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedSGroupBracketStyl.class);

    private final Bracket.BracketType bracketType;

    /**
     * The code is resolved once, at construction, so an unknown value is logged then and not again
     * on each addTo. The stored type is never null.
     */
    SKCSpecifiedSGroupBracketStyl(short tagId, String rawData) {
        super(tagId, rawData);
        // in properties, enumerators are 0-based
        bracketType = resolveType(rawData.charAt(0));
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        if(containingObject instanceof SKCSpecifiedSGroup) {
            // verified input
            SKCSpecifiedSGroup sgroup = (SKCSpecifiedSGroup) containingObject;
            sgroup.setBracketType(bracketType);
        }
        else {
            LOGGER.warn("{} property on {} object (tagId={}).", this.getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }

    /**
     * 0 gives SQUARE and 1 gives ROUND. Every other value, such as 2, also falls back to SQUARE
     * after a warning, so afterwards an unknown code cannot be told apart from an explicit 0.
     */
    private Bracket.BracketType resolveType(int c) {
        switch (c) {
            case 0: return Bracket.BracketType.SQUARE;
            case 1: return Bracket.BracketType.ROUND;
            default:
                LOGGER.warn("No BracketType enum-value for {}. Treating bracket as {}", c, Bracket.BracketType.SQUARE);
                return Bracket.BracketType.SQUARE;
        }
    }
}
