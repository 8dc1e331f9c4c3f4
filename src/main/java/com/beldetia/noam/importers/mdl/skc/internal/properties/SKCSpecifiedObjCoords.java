/*
 * Decodes a bounding box of four values from the raw data and passes them to any owner
 * implementing SKCObjCoordsOwner. The constructor reads four consecutive two-character slices in
 * the order left x, top y, right x, bottom y. addTo forwards them in that same order after the
 * base class has handled the property, and other owners get a warning.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.generative.utility.GrammarUtilities;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObjCoordsOwner;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedObjCoords extends SKCProperty {
    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedObjCoords.class);

    private final char leftX, topY, rightX, bottomY;

    SKCSpecifiedObjCoords(short tagId, String rawData) {
        super(tagId, rawData);
        // Raw data needs at least 8 characters, otherwise substring throws; characters from index
        // 8 on are ignored.
        leftX = GrammarUtilities.binaryStringToChar(rawData.substring(0, 2));
        topY = GrammarUtilities.binaryStringToChar(rawData.substring(2, 4));
        rightX = GrammarUtilities.binaryStringToChar(rawData.substring(4, 6));
        bottomY = GrammarUtilities.binaryStringToChar(rawData.substring(6, 8));
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCObjCoordsOwner) {
            ((SKCObjCoordsOwner) containingObject).setCoords(leftX, topY, rightX, bottomY);
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", this.getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }

}
