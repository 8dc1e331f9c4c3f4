/*
 * Reads a list of basis object indexes and passes the array to setBasisObjects. Unlike the atom
 * properties, it acts only on an SKCSpecifiedDataSGroup container and logs any other.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.generative.utility.GrammarUtilities;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedDataSGroup;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedBasisObjs extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedBasisObjs.class);

    private final Short[] basisObjectIndexes;

    SKCSpecifiedBasisObjs(final short tagId, final String rawData) {
        super(tagId, rawData);
        // Every two characters form one index, decoded by GrammarUtilities.binaryStringToShort. A
        // length of 7 gives 3 entries and ignores the last character, and empty raw data gives an
        // empty array.
        basisObjectIndexes = new Short[rawData.length() / 2];
        for (int i = 0; i < rawData.length() / 2; i++) {
            basisObjectIndexes[i] = GrammarUtilities.binaryStringToShort(rawData.substring(2 * i, 2 * i + 2));
        }
    }

    @Override
    public void addTo(final SKCObject containingObject) {
        super.addTo(containingObject);

        if (containingObject instanceof SKCSpecifiedDataSGroup) {
            ((SKCSpecifiedDataSGroup) containingObject).setBasisObjects(basisObjectIndexes);
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }
}
