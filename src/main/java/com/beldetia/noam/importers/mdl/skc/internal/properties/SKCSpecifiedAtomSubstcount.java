/*
 * Reads a substitution-count code from the first raw character, checks it in addTo, and adds the
 * quantity decoded by getQuantity to the atom. Rejected codes and non-atom containers only produce
 * warnings.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedAtom;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;

class SKCSpecifiedAtomSubstcount extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedAtomSubstcount.class);

    private final byte quantityByte;

    SKCSpecifiedAtomSubstcount(final short tagId, final String rawData) {
        super(tagId, rawData);
        quantityByte = (byte) rawData.charAt(0);
    }

    @Override
    public void addTo(final SKCObject containingObject) {
        super.addTo(containingObject);

        if (containingObject instanceof SKCSpecifiedAtom) {
            // Accepts 1 to 9 except 3, which are exactly the cases getQuantity handles. The byte
            // is signed, so a character whose low 8 bits exceed 127 appears negative and is
            // rejected.
            if (1 <= quantityByte && 9 >= quantityByte && 3 != quantityByte) {
                ((SKCSpecifiedAtom) containingObject).addSubstitutionQuantity(getQuantity());
            } else {
                LOGGER.warn(
                        "Illegal value of $Atom_substcount. Allowed values: 1-9. Received value: {}. Not adding substitution count query to atom.",
                        (int) quantityByte);
            }
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }

    /**
     * Code 1 yields null, code 2 yields 0, and codes 4 to 9 yield the code minus 3, so code 7
     * gives 4. Any other code throws, so callers must check the value first, as addTo does.
     */
    Integer getQuantity() {
        switch (quantityByte) {
            case 1:
                return null;
            case 2:
                return 0;
            case 4:
                return 1;
            case 5:
                return 2;
            case 6:
                return 3;
            case 7:
                return 4;
            case 8:
                return 5;
            case 9:
                return 6;
            default:
                throw new CodeShouldBeUnreachableException("The value of quantityByte is already validated.");
        }
    }
}
