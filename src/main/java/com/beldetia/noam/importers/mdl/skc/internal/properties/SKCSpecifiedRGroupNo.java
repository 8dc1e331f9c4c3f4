/*
 * Reads an R-group number from the first raw character and sets the label of a containing
 * SKCSpecifiedRGroupId to "R" followed by that number. Other owner types only get a warning.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedRGroupId;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedRGroupNo extends SKCProperty {
    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedRGroupNo.class);

    private final byte rGroupLabelNumber;

    SKCSpecifiedRGroupNo(short tagId, String rawData) {
        super(tagId, rawData);
        // The byte cast keeps the low eight bits and string concatenation prints the byte in
        // decimal, so a character with code 3 gives the label R3.
        rGroupLabelNumber = (byte) rawData.charAt(0);
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCSpecifiedRGroupId) {
            ((SKCSpecifiedRGroupId) containingObject).setLabel("R" + rGroupLabelNumber);
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", this.getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }
}
