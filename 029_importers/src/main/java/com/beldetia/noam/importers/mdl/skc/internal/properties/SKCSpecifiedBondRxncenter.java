/*
 * Maps a one-character reacting-center code to a ReactingCenterType and adds it as a query on a
 * specified bond. The code is captured in the constructor and decoded each time addTo reaches an
 * SKCSpecifiedBond. Other containers only get a warning after the base class step.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedBond;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.query.ReactingCenterType;

public class SKCSpecifiedBondRxncenter extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedBondRxncenter.class);

    private final char bondReactingCenterByte;

    SKCSpecifiedBondRxncenter(final short tagId, final String rawData) {
        super(tagId, rawData);
        this.bondReactingCenterByte = rawData.charAt(0);
    }

    @Override
    public void addTo(final SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCSpecifiedBond) {
            final SKCSpecifiedBond bond = (SKCSpecifiedBond)containingObject;
            // The decoded value goes straight to addQuery, including the null produced for an
            // unrecognised code.
            bond.addQuery(this.extractReactingCenterType());
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", this.getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }

    /**
     * Decodes the stored character by exact value: 1, 2, 4, 8 and 12 each map to their own type,
     * while both 15 and 255 map to NOT_CENTER.
     */
    private ReactingCenterType extractReactingCenterType() {
        switch (this.bondReactingCenterByte) {
            case (byte)1:
                return ReactingCenterType.REACTING_CENTER;
            case (byte)2:
                return ReactingCenterType.NO_CHANGE;
            case (byte)4:
                return ReactingCenterType.MAKE_OR_BREAK;
            case (byte)8:
                return ReactingCenterType.CHANGE;
            case (byte)12:
                return ReactingCenterType.MAKE_AND_CHANGE;
            case (byte)15:
            case 255:
                return ReactingCenterType.NOT_CENTER;
            default:
                // Any other value, for example 3, logs this warning and leaves the switch, so the
                // method falls through to return null.
                LOGGER.warn("Bond_rxncenter property with unknown value {}. Setting bond reacting center to not specified", (int)this.bondReactingCenterByte);
                break;
        }
        return null;
    }
}
