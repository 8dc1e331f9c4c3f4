/*
 * Takes the label text of a no-structure tag and adds it to the containing SKCSpecifiedNostruct
 * when addTo runs, while owners of other types get a warning instead. The text is cut in the
 * constructor, so it is fixed before any owner sees it.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedNostruct;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedNoStructLabel extends SKCProperty {
    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedNoStructLabel.class);

    private final String text;

    SKCSpecifiedNoStructLabel(short tagId, String rawData) {
        super(tagId, rawData);
        // The length character is dropped without being checked against the rest, so raw data of
        // length 4 yields the last 3 characters as the label; empty data makes substring throw.
        text = rawData.substring(1);//this excludes the first character which is a string length byte
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCSpecifiedNostruct) {
            ((SKCSpecifiedNostruct) containingObject).addNostructLabel(text);
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).",
                    this.getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }
}
