/*
 * Takes a field name from the raw data and sets it as the key of a data S-group.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedDataSGroup;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedDataSgrpFieldName extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedDataSgrpFieldName.class);

    private final String text;

    SKCSpecifiedDataSgrpFieldName(final short tagId, final String rawData) {
        super(tagId, rawData);
        // The first character is dropped and the rest is kept verbatim. A raw value of length 1
        // gives an empty key, and an empty rawData throws StringIndexOutOfBoundsException.
        this.text = rawData.substring(1);
    }

    @Override
    public void addTo(final SKCObject containingObject) {
        super.addTo(containingObject);
        // Only an SKCSpecifiedDataSGroup receives the key, and other containers get a warning.
        if (containingObject instanceof SKCSpecifiedDataSGroup) {
            ((SKCSpecifiedDataSGroup) containingObject).setKey(this.text);
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", this.getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }
}
