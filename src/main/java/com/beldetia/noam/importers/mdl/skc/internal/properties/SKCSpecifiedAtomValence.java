/*
 * Reads a valence code from the first raw character and sets the atom's valence. calcValence turns
 * the code into null, zero or the code itself. Non-atom containers are only logged.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedAtom;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedAtomValence extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedAtomValence.class);

    private final byte valence;

    SKCSpecifiedAtomValence(final short tagId, final String rawData) {
        super(tagId, rawData);
        // Only the low 8 bits are kept, so a value above 127 becomes negative and is passed
        // through calcValence unchanged.
        valence = (byte) rawData.charAt(0);
    }

    @Override
    public void addTo(final SKCObject containingObject) {
        super.addTo(containingObject);

        if (containingObject instanceof SKCSpecifiedAtom) {
            ((SKCSpecifiedAtom) containingObject).setValence(calcValence());
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }

    // 0 means no valence given, 15 stands for a valence of zero
    private Integer calcValence() {
        switch (valence) {
            case 0:
                return null;
            case 15:
                return 0;
            // Any code other than 0 and 15 is used directly as the valence, so code 3 sets a
            // valence of 3.
            default:
                return (int) valence;
        }
    }
}
