/*
 * Reads a 2D position for an atom and applies it through setLocation. Any other container is only
 * logged.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.generative.utility.GrammarUtilities;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedAtom;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedAtomCoords extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedAtomCoords.class);

    private final float x, y;

    SKCSpecifiedAtomCoords(final short tagId, final String rawData) {
        super(tagId, rawData);
        // Each coordinate is four characters decoded by GrammarUtilities.binaryStringToFloat: x
        // comes from characters 0 to 3 and y from 4 to 7. The raw data therefore needs at least
        // eight characters, or substring throws.
        x = GrammarUtilities.binaryStringToFloat(rawData.substring(0, 4));
        y = GrammarUtilities.binaryStringToFloat(rawData.substring(4, 8));
    }

    @Override
    public void addTo(final SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCSpecifiedAtom) {
            ((SKCSpecifiedAtom) containingObject).setLocation(x, y);
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }
}
