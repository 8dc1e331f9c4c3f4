/*
 * Marks an atom as unsaturated when the property is applied. The raw data goes to the base class
 * and is not read here. Containers that are not specified atoms are only logged.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedAtom;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedAtomUnsat extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedAtomUnsat.class);

    SKCSpecifiedAtomUnsat(final short tagId, final String rawData) {
        super(tagId, rawData);
    }

    @Override
    public void addTo(final SKCObject containingObject) {
        // The base handling runs before the type check, so it also happens for a container that is
        // then rejected.
        super.addTo(containingObject);
        if (containingObject instanceof SKCSpecifiedAtom) {
            ((SKCSpecifiedAtom) containingObject).markAsUnsaturated();
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }
}
