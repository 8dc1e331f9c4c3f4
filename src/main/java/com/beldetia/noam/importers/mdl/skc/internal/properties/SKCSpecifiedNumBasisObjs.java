/*
 * Decodes the whole raw data of the tag into a short count of basis objects and stores it on the
 * containing SKCSpecifiedDataSGroup when addTo runs. The base class sees the property first, and
 * any other owner type only triggers a warning.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.generative.utility.GrammarUtilities;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedDataSGroup;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedNumBasisObjs extends SKCProperty{

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedNumBasisObjs.class);

    private final short num;

    SKCSpecifiedNumBasisObjs(short tagId, String rawData) {
        super(tagId, rawData);
        // The entire string, not a slice, goes to GrammarUtilities.binaryStringToShort, so that
        // method's length rules apply to the whole tag data.
        num = GrammarUtilities.binaryStringToShort(rawData);
    }



    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCSpecifiedDataSGroup) {
            ((SKCSpecifiedDataSGroup)containingObject).setNumberOfBasisObjects(num);
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", this.getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }

}
