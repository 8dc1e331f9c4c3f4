/*
 * Carries no value: its presence alone marks a containing SKCSpecifiedSGroup as corresponding to
 * the residue when addTo runs, after the base class has handled the property. The raw data goes
 * only to the base class, and owners of other types get a warning instead.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedSGroup;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedSGroupAtchPt extends SKCProperty {
    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedSGroupAtchPt.class);

    SKCSpecifiedSGroupAtchPt(short tagId, String rawData) {
        super(tagId, rawData);
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCSpecifiedSGroup) {
            ((SKCSpecifiedSGroup) containingObject).markAsCorrespondingToTheResidue();
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", this.getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }
}
