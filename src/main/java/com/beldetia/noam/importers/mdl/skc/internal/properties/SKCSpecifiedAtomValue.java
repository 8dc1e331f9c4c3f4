/*
 * Takes a text value for an atom from the raw data and stores it with setAtomValue. Non-atom
 * containers only log a warning.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedAtom;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedAtomValue extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedAtomValue.class);

    private final String atomValue;

    SKCSpecifiedAtomValue(final short tagId, final String rawData) {
        super(tagId, rawData);
        // Drops the first character of the raw data and keeps the rest, so "xabc" gives "abc".
        // Empty raw data makes substring throw.
        atomValue = rawData.substring(1);
    }

    @Override
    public void addTo(final SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCSpecifiedAtom) {
            ((SKCSpecifiedAtom) containingObject).setAtomValue(atomValue);
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }
}
