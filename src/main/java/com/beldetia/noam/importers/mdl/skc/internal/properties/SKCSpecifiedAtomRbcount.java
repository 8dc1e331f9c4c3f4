/*
 * Reads a ring-bond-count code from the first raw character and, for recognised codes, adds the
 * decoded quantity to the atom. addTo filters the code before calling getQuantity, so getQuantity
 * is only reached with codes its switch covers.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedAtom;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;

import java.util.Arrays;

class SKCSpecifiedAtomRbcount extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedAtomRbcount.class);

    private final byte quantityByte;

    SKCSpecifiedAtomRbcount(final short tagId, final String rawData) {
        super(tagId, rawData);
        quantityByte = (byte) rawData.charAt(0);
    }

    @Override
    public void addTo(final SKCObject containingObject) {
        super.addTo(containingObject);

        if (containingObject instanceof SKCSpecifiedAtom) {
            // Only the codes 1, 2, 5, 6 and 7 pass. Any other code, 3 and 4 included, is dropped
            // without a log line.
            if (Arrays.asList(1, 2, 5, 6, 7).contains((int) quantityByte)) {
                ((SKCSpecifiedAtom) containingObject).addRingBondQuantity(getQuantity());
            }
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }

    /**
     * Code 1 yields null, code 2 yields 0, and codes 5 to 7 yield 2 to 4, so code 6 adds a
     * quantity of 3. Any other code throws, which is why addTo checks the code first.
     */
    Integer getQuantity() {
        switch (quantityByte) {
            case 1:
                return null;
            case 2:
                return 0;
            case 5:
                return 2;
            case 6:
                return 3;
            case 7:
                return 4;
            default:
                throw new CodeShouldBeUnreachableException("Allowed rbcount values already checked");
        }
    }

}
