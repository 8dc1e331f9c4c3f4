/*
 * Reads a one-character flag and sets whether a specified bond uses alternative stereo.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedBond;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedBondAltStereo extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedBondAltStereo.class);

    private final boolean isAltStereo;

    SKCSpecifiedBondAltStereo(final short tagId, final String rawData) {
        super(tagId, rawData);
        final char ch = rawData.charAt(0);
        // Only the value 1 gives true, and 0 gives false silently. Any other value, for example 2,
        // also gives false but logs a warning during construction.
        this.isAltStereo = (1 == ch);
        if (!this.isAltStereo && 0 != ch) {
            LOGGER.warn("$Bond_alt_stereo possible values are 0 or 1, but read {}. Treating it as 0.", (int)ch);
        }
    }

    @Override
    public void addTo(final SKCObject containingObject) {
        super.addTo(containingObject);
        // The flag is applied only to SKCSpecifiedBond containers, after the base class step. Any
        // other container gets a warning and keeps its state.
        if (containingObject instanceof SKCSpecifiedBond) {
            ((SKCSpecifiedBond)containingObject).setAlternativeStereo(this.isAltStereo);
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", this.getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }
}
