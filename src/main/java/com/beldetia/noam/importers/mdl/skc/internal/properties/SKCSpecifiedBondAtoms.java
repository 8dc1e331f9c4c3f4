/*
 * Reads the two end-atom references of a bond and passes them to a specified bond through setEnds.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.generative.utility.GrammarUtilities;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedBond;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedBondAtoms extends SKCProperty {
    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedBondAtoms.class);

    private final char start;
    private final char end;

    SKCSpecifiedBondAtoms(final short tagId, final String rawData) {
        super(tagId, rawData);
        // rawData must hold at least four characters. Characters 0–1 and 2–3 are each converted by
        // binaryStringToChar, giving the start reference and then the end reference.
        this.start = GrammarUtilities.binaryStringToChar(rawData.substring(0, 2));
        this.end = GrammarUtilities.binaryStringToChar(rawData.substring(2, 4));
    }

    @Override
    public void addTo(final SKCObject containingObject) {
        super.addTo(containingObject);
        // setEnds is called with start before end, and other container types get only a warning.
        if (containingObject instanceof SKCSpecifiedBond) {
            ((SKCSpecifiedBond)(containingObject)).setEnds(this.start, this.end);
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", this.getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }
}
