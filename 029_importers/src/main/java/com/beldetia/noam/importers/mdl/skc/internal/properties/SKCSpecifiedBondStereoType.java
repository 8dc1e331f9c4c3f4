/*
 * Reads a one-character stereo marking and sets the matching StereoMark on a specified bond. The
 * character is stored at construction and converted on each addTo call, so a bad code is reported
 * only when the property is attached to a bond.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedBond;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

public class SKCSpecifiedBondStereoType extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedBondStereoType.class);

    char bondStereoMarkByte;

    SKCSpecifiedBondStereoType(final short tagId, final String rawData) {
        super(tagId, rawData);
        this.bondStereoMarkByte = rawData.charAt(0);
    }

    @Override
    public void addTo(final SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCSpecifiedBond) {
            final SKCSpecifiedBond bond = (SKCSpecifiedBond) containingObject;
            // setStereoMark receives null both for code 0 and for unrecognised codes, so the bond
            // cannot tell the two cases apart.
            bond.setStereoMark(this.extractBondStereoMark());
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", this.getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }

    private SKCSpecifiedBond.StereoMark extractBondStereoMark() {
        // The recognised codes are 0 (no mark), 1 UP, 3 CIS_TRANS, 4 EITHER and 6 DOWN. The gaps 2
        // and 5 fall into the default branch.
        switch (this.bondStereoMarkByte) {
            case (byte)0:
                return null;
            case (byte)1:
                return SKCSpecifiedBond.StereoMark.UP;
            case (byte)3:
                return SKCSpecifiedBond.StereoMark.CIS_TRANS;
            case (byte)4:
                return SKCSpecifiedBond.StereoMark.EITHER;
            case (byte)6:
                return SKCSpecifiedBond.StereoMark.DOWN;
            default:
                LOGGER.warn("Unknown stereochemical marking {}. Treating as no stereo mark.", (int)this.bondStereoMarkByte);
                return null;
        }
    }
}
