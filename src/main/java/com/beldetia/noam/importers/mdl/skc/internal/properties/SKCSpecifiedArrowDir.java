/*
 * Reads a one-character direction code and applies it in a way that depends on the object type. On
 * an SKCArrow, codes 0–5 map to ArrowDir values. On an SKCSpecifiedRxnArrow, only codes 1 and 2
 * matter, setting the reversed flag. Other objects only get a warning after base registration.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCArrow;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedRxnArrow;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedArrowDir extends SKCProperty {
    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedArrowDir.class);

    /**
     * The raw code is kept as a char and compared numerically against small integers in both
     * switches.
     */
    private final char arrowDirByte;

    SKCSpecifiedArrowDir(short tagId, String rawData) {
        super(tagId, rawData);
        this.arrowDirByte = rawData.charAt(0);
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCArrow) {
            ((SKCArrow) containingObject).setArrowDir(resolveArrowDir());
        } else if (containingObject instanceof SKCSpecifiedRxnArrow) {
            // Code 1 clears reversed and 2 sets it. Any other code, such as 0 or 3, leaves the
            // flag as it was and only logs a warning.
            switch (this.arrowDirByte) {
                case 1:
                    ((SKCSpecifiedRxnArrow) containingObject).setReversed(false);
                    break;
                case 2:
                    ((SKCSpecifiedRxnArrow) containingObject).setReversed(true);
                    break;
                default:
                    LOGGER.warn("Arrow-dir on reaction arrow is not forward nor backward.");
                    break;
            }
        }
        else {
            LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(),
                    containingObject.getClass().getSimpleName(),
                    containingObject.getTagId());
        }
    }

    /**
     * Codes 4 and 5 both give EQUILLIBRIUM_ARROWHEADS. An unlisted code such as 9 falls back to
     * NONE with a warning, so the import goes on rather than failing.
     */
    private SKCArrow.ArrowDir resolveArrowDir() {
        switch (arrowDirByte) {
            case 0:
                return SKCArrow.ArrowDir.NONE;
            case 1:
                return SKCArrow.ArrowDir.AT_FIRST_ENDPOINT;
            case 2:
                return SKCArrow.ArrowDir.AT_SECOND_ENDPOINT;
            case 3:
                return SKCArrow.ArrowDir.AT_BOTH_ENDPOINTS;
            case 4:
            case 5:
                return  SKCArrow.ArrowDir.EQUILLIBRIUM_ARROWHEADS;
            default:
                LOGGER.warn("No ArrowDir enum value for {}. Treating arrow-dir as {}.", (int) arrowDirByte,
                        SKCArrow.ArrowDir.NONE);
                return SKCArrow.ArrowDir.NONE;
        }
    }
}
