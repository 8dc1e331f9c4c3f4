/*
 * Decodes a count-prefixed list of bond indexes and sets them as the crossing bond indexes of an
 * atom. Other object types keep the registered property but get a warning instead.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.generative.utility.GrammarUtilities;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedAtom;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedAbbrevAtch extends SKCProperty {
    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedAbbrevAtch.class);
    private final char[] attachedBondIndexes;

    SKCSpecifiedAbbrevAtch(short tagId, String rawData) {
        super(tagId, rawData);
        // The numeric value of the first character sizes the array. With a count of 2, indexes
        // come from substrings [1,3) and [3,5), so rawData must hold 1 + 2·count characters or the
        // loop throws.
        this.attachedBondIndexes = new char[rawData.charAt(0)];
        for (int i = 0; i < this.attachedBondIndexes.length; i++) {
            this.attachedBondIndexes[i] = GrammarUtilities.binaryStringToChar(rawData.substring(1 + 2 * i, 3 + 2 * i));
        }
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCSpecifiedAtom) {
            ((SKCSpecifiedAtom) containingObject).setCrossingBondIndexes(attachedBondIndexes);
        }
        else {
            LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(),
                    containingObject.getClass().getSimpleName(),
                    containingObject.getTagId());
        }
    }
}
