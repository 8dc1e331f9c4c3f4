/*
 * Reads a one-character bond stereo code and sets the matching SKCSpecifiedBond.StereoMark on a
 * bond. extractBondStereoMark does the lookup at addTo time.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedBond;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

public class SKCSpecifiedBondStereoType extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedBondStereoType.class);
    /**
     * Holds the first raw-data character unchanged; the lookup compares its numeric value.
     */
    char bondStereoMarkByte;

    SKCSpecifiedBondStereoType(short tagId, String rawData) {
        super(tagId, rawData);
        bondStereoMarkByte = rawData.charAt(0);
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        if(containingObject instanceof SKCSpecifiedBond) {
            SKCSpecifiedBond bond = (SKCSpecifiedBond) containingObject;
            bond.setStereoMark(extractBondStereoMark());
        }
        else {
            LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }

    /**
     * Recognised codes are 1 up, 3 cis/trans, 4 either and 6 down. Code 0 returns null without a
     * warning, while unlisted values such as 2 or 5 log a warning and also return null, so both
     * reach setStereoMark as no mark.
     */
    private SKCSpecifiedBond.StereoMark extractBondStereoMark() {
        switch (bondStereoMarkByte) {
            case 0x00:
                return null;
            case 0x01:
                return SKCSpecifiedBond.StereoMark.UP;
            case 0x03:
                return SKCSpecifiedBond.StereoMark.CIS_TRANS;
            case 0x04:
                return SKCSpecifiedBond.StereoMark.EITHER;
            case 0x06:
                return SKCSpecifiedBond.StereoMark.DOWN;
            default:
                LOGGER.warn("Unknown stereochemical marking {}. Treating as no stereo mark.", (int) bondStereoMarkByte);
                return null;
        }
    }
}
