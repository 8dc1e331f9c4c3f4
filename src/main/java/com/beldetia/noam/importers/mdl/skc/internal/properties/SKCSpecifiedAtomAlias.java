/*
 * Takes everything after the first character of raw data as alias text and sets it on an atom.
 * Other object types get a warning instead.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedAtom;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedAtomAlias extends SKCProperty {
    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedAtomAlias.class);
    private final String alias;

    SKCSpecifiedAtomAlias(short tagId, String rawData) {
        super(tagId, rawData);
        // The first character is skipped without being read. One-character data gives an empty
        // alias, and empty data throws.
        this.alias = rawData.substring(1);
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCSpecifiedAtom) {
            ((SKCSpecifiedAtom) containingObject).setAlias(alias);
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(),
                    containingObject.getClass().getSimpleName(),
                    containingObject.getTagId());
        }
    }
}
