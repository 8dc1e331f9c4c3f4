/*
 * Converts a one-character bond type code into a BondType and sets it on a specified bond. The
 * conversion happens once, in the constructor, so an unknown code is logged when the property is
 * built, whether or not it is later attached to a bond.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedBond;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.BondType;

class SKCSpecifiedBondType extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedBondType.class);

    private final BondType bondType;

    SKCSpecifiedBondType(final short tagId, final String rawData) {
        super(tagId, rawData);
        // Only the first character is read, and an empty rawData throws here.
        this.bondType = this.bondTypeValueOf(rawData.charAt(0));
    }

    @Override
    public void addTo(final SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCSpecifiedBond) {
            ((SKCSpecifiedBond)(containingObject)).setBondType(this.bondType);
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", this.getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }

    /**
     * Codes 1 to 8 map in order to SINGLE, DOUBLE, TRIPLE, AROMATIC, the three either-or types and
     * ANY.
     */
    private BondType bondTypeValueOf(final char skcBondTypeValueByte) {
        switch (skcBondTypeValueByte) {
            case 1:
                return BondType.SINGLE;
            case 2:
                return BondType.DOUBLE;
            case 3:
                return BondType.TRIPLE;
            case 4:
                return BondType.AROMATIC;
            case 5:
                return BondType.SINGLE_OR_DOUBLE;
            case 6:
                return BondType.SINGLE_OR_AROMATIC;
            case 7:
                return BondType.DOUBLE_OR_AROMATIC;
            case 8:
                return BondType.ANY;
            default:
                // Any other code, including 0, falls back to SINGLE rather than null, so the bond
                // always gets a concrete type.
                LOGGER.warn("Unknown value for bond type: {}. Creating single bond instead.", (int)skcBondTypeValueByte);
                return BondType.SINGLE;
        }
    }
}
