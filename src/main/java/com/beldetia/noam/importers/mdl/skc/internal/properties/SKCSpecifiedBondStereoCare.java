/*
 * Marks an SKCSpecifiedBond as stereo-care whenever this property is attached to one, and logs a
 * warning for any other container.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedBond;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

public class SKCSpecifiedBondStereoCare extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedBondStereoCare.class);

    /**
     * The raw data is not parsed at all. The tag's presence alone sets the flag to true, so no
     * value of rawData can clear it.
     */
    SKCSpecifiedBondStereoCare(short tagId, String rawData) {
        super(tagId, rawData);
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        if(containingObject instanceof SKCSpecifiedBond) {
            SKCSpecifiedBond bond = (SKCSpecifiedBond) containingObject;
            bond.setStereoCare(true);
        }
        else {
            LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }
}
