/*
 * Reads a molecule type code from the first raw character and, when it is 2, marks the containing
 * SKCSpecifiedMol as an R-group. Other codes are only logged at debug level, and an owner of any
 * other type gets a warning instead.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedMol;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedMolType extends SKCProperty {
    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedMolType.class);

    /**
     * Raw mol type value; only 2 (R-group) is handled.
     */
    private final char molTypeByte;

    SKCSpecifiedMolType(short tagId, String rawData) {
        super(tagId, rawData);
        // Any characters after the first are ignored.
        molTypeByte = rawData.charAt(0);
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCSpecifiedMol) {
            if (0x2==molTypeByte) { //means rgroup
                ((SKCSpecifiedMol)containingObject).markAsRgroup();
            } else {
                // The cast to int logs the numeric code rather than the character itself.
                LOGGER.debug("MolType {} ignored", (int)molTypeByte);
            }
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", this.getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }

}
