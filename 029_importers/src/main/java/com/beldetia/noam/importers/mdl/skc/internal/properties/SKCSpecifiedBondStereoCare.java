/*
 * Marks a specified bond with the STEREO_CARE query whenever this property is attached to one.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedBond;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.query.QueryType;

public class SKCSpecifiedBondStereoCare extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedBondStereoCare.class);

    /**
     * No field here is derived from rawData, so the presence of the property alone decides that
     * the query is added.
     */
    SKCSpecifiedBondStereoCare(final short tagId, final String rawData) {
        super(tagId, rawData);
    }

    @Override
    public void addTo(final SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCSpecifiedBond) {
            final SKCSpecifiedBond bond = (SKCSpecifiedBond) containingObject;
            bond.addQuery(QueryType.STEREO_CARE);
        } else {
            // A non-bond container gets only this warning, which names the property class, the
            // container class and its tag id.
            LOGGER.warn("{} property on {} object (tagId={}).", this.getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }
}
