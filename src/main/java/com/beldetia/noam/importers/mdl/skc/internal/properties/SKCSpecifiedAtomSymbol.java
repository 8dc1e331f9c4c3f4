/*
 * Takes an atom label from the raw data and sets it with setLabel. Other containers get a warning
 * only.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedAtom;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedAtomSymbol extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedAtomSymbol.class);

    private final String symbol;

    SKCSpecifiedAtomSymbol(final short tagId, final String rawData) {
        super(tagId, rawData);
        // The first character is skipped and the rest becomes the label, so raw data "xAb" gives
        // "Ab". Empty raw data makes substring throw.
        symbol = rawData.substring(1);
    }

    @Override
    public void addTo(final SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCSpecifiedAtom) {
            ((SKCSpecifiedAtom) containingObject).setLabel(symbol);
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }
}
