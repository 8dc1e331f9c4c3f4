/*
 * Decodes a signed atom charge from the first raw character and sets it on an atom. Other object
 * types get a warning instead.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedAtom;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedAtomChg extends SKCProperty {
    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedAtomChg.class);
    private final byte atomCharge;
    SKCSpecifiedAtomChg(short tagId, String rawData) {
        super(tagId, rawData);
        // The charge is stored offset by 16: char 16 gives 0, 18 gives +2 and 13 gives −3. The
        // byte cast wraps larger values, so char 300 gives 284, which becomes 28.
        this.atomCharge = (byte) (rawData.charAt(0) - 16);
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCSpecifiedAtom) {
            ((SKCSpecifiedAtom) containingObject).setCharge(atomCharge);
        }
        else {
            LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(),
                    containingObject.getClass().getSimpleName(),
                    containingObject.getTagId());
        }
    }
}
