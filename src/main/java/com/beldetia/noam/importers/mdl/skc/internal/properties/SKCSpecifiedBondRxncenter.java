/*
 * Translates a one-character reacting-center code into a ReactingCenterType for an
 * SKCSpecifiedBond. addTo uses getReactingCenterType as the lookup each time it runs on a bond.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedBond;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.bondquery.ReactingCenterType;

public class SKCSpecifiedBondRxncenter extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedBondRxncenter.class);

    private final char bondReactingCenterByte;

    SKCSpecifiedBondRxncenter(short tagId, String rawData) {
        super(tagId, rawData);
        // Only the first character is kept. As a char it can reach 0xff, which the lookup accepts
        // as a valid code.
        bondReactingCenterByte = rawData.charAt(0);
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        if(containingObject instanceof SKCSpecifiedBond) {
            SKCSpecifiedBond bond = (SKCSpecifiedBond) containingObject;
            bond.setReactingCenterType(getReactingCenterType());
        }
        else {
            LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }

    /**
     * Codes 1, 2, 4 and 8 each map to one type. 0x0c, the sum of 4 and 8, maps to the combined
     * made-or-broken-and-order-change type, but no other combination such as 0x05 is recognised.
     * Both 0x0f and 0xff mean not a center. Any unlisted value, 0 included, is logged and returns
     * null, which addTo stores unchanged on the bond.
     */
    private ReactingCenterType getReactingCenterType() {
        switch(bondReactingCenterByte){
            case 0x01:
                // Reacting center
                return ReactingCenterType.REACTING_CENTER;
            case 0x02:
                // No change
                return ReactingCenterType.NO_CHANGE;
            case 0x04:
                // Bond made or broken
                return ReactingCenterType.MAKE_OR_BREAK;
            case 0x08:
                // Bond order changes
                return ReactingCenterType.CHANGE;
            case 0x0c:
                // Bond made or broken AND bond order changes
                return ReactingCenterType.MAKE_AND_CHANGE;
            case 0x0f:
            case 0xff:
                // Not a reaction center
                return ReactingCenterType.NOT_CENTER;
            default:
                LOGGER.warn("Bond_rxncenter property with unknown value {}. " +
                                "Setting bond reacting center to not specified",
                        (int) bondReactingCenterByte);
                return null;
        }
    }
}
