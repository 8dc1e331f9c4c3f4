/*
 * Reads an isotope value for an atom from the first raw character and applies it with setIsotope.
 * Containers other than a specified atom are only logged.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedAtom;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedAtomMsdif extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedAtomMsdif.class);

    private final byte isotope;

    SKCSpecifiedAtomMsdif(final short tagId, final String rawData) {
        super(tagId, rawData);
        // For example, a character of 22 gives 3, and a character of 19 gives 0, the same result
        // as the '\0' case. The difference is narrowed to a byte.
        final char ch = rawData.charAt(0);
        // zero stays zero, other values are stored with an offset of 19
        isotope = '\0' == ch ? 0 : (byte) (ch - 19);
    }

    @Override
    public void addTo(final SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCSpecifiedAtom) {
            ((SKCSpecifiedAtom) containingObject).setIsotope(isotope);
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }
}
