/*
 * Reads a radical code from the first raw character and sets the matching
 * SKCSpecifiedAtom.RadicalType on the atom. getRadicalType does the mapping and falls back to
 * NO_RADICAL. Non-atom containers only get a warning.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedAtom;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedAtomRad extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedAtomRad.class);

    private final byte radical;

    SKCSpecifiedAtomRad(final short tagId, final String rawData) {
        super(tagId, rawData);
        // Only the low 8 bits of the character are kept, so a character of 258 becomes 2 and maps
        // to MONORADICAL.
        radical = (byte) rawData.charAt(0);
    }

    @Override
    public void addTo(final SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCSpecifiedAtom) {
            ((SKCSpecifiedAtom) containingObject).setRadical(getRadicalType());
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }

    private SKCSpecifiedAtom.RadicalType getRadicalType() {
        switch (radical) {
            case 0:
                return SKCSpecifiedAtom.RadicalType.NO_RADICAL;
            case 1:
                return SKCSpecifiedAtom.RadicalType.SINGLET_DIRADICAL;
            case 2:
                return SKCSpecifiedAtom.RadicalType.MONORADICAL;
            case 3:
                return SKCSpecifiedAtom.RadicalType.TRIPLET_DIRADICAL;
            // An unknown code does not leave the radical unset: it logs the value and still sets
            // NO_RADICAL, the same result as code 0.
            default:
                LOGGER.warn("No RadicalType enum value for {}. Treating RadicalType as {}.", (int) radical, SKCSpecifiedAtom.RadicalType.NO_RADICAL);
                return SKCSpecifiedAtom.RadicalType.NO_RADICAL;
        }
    }
}
