/*
 * Reads one attachment-order code from the first raw-data character and, on an SKCSpecifiedAtom,
 * registers the matching R-group attachment points. Unknown codes and non-atom containers only
 * produce warnings.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedAtom;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

/**
 * The RGroup attachment order of an atom.
 */
class SKCSpecifiedAtomRGroupAtch extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedAtomRGroupAtch.class);

    private final byte attachmentOrder;

    SKCSpecifiedAtomRGroupAtch(short tagId, String rawData) {
        super(tagId, rawData);
        // The cast keeps only the low eight bits of the character, so a char above 0x7f becomes a
        // negative byte and ends up in the default branch.
        attachmentOrder = (byte) rawData.charAt(0);
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        if(containingObject instanceof SKCSpecifiedAtom) {
            SKCSpecifiedAtom atom = (SKCSpecifiedAtom) containingObject;
            switch (attachmentOrder) {
                case 1:
                    atom.addRGroupAttachmentPoint(1);
                    break;
                case 2:
                    atom.addRGroupAttachmentPoint(2);
                    break;
                // Code 3 combines the two single cases: it adds point 1 and then point 2, matching
                // 3 = 1 + 2.
                case 3:
                    atom.addRGroupAttachmentPoint(1);
                    atom.addRGroupAttachmentPoint(2);
                    break;
                default:
                    LOGGER.warn("$Atom_rgroupAtch can contain values 1-3 only, but received {}. Not marking atom as attachment point.", (int) attachmentOrder);
                    break;
            }
        }
        else {
            LOGGER.warn("{} property on {} object (tagId={}).", this.getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }
}
