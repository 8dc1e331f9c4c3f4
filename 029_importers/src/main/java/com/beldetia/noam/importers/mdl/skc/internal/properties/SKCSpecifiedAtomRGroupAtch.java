/*
 * Applies an R-group attachment property to an atom. The constructor reads the attachment code
 * from the first raw character, and addTo turns that code into one or two attachment-point calls
 * on the atom. Containers other than a specified atom only get a warning.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedAtom;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedAtomRGroupAtch extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedAtomRGroupAtch.class);

    /**
     * Holds the low 8 bits of the first raw character. Only the codes 1, 2 and 3 change the atom.
     */
    private final byte attachmentOrder;

    SKCSpecifiedAtomRGroupAtch(final short tagId, final String rawData) {
        super(tagId, rawData);
        attachmentOrder = (byte) rawData.charAt(0);
    }

    @Override
    public void addTo(final SKCObject containingObject) {
        // The base handling runs before the type check, so it also happens when the container
        // turns out not to be an atom.
        super.addTo(containingObject);
        if (containingObject instanceof SKCSpecifiedAtom) {
            final SKCSpecifiedAtom atom = (SKCSpecifiedAtom) containingObject;

            switch (attachmentOrder) {
                case 1:
                    atom.addRGroupAttachmentPoint(1);
                    break;
                case 2:
                    atom.addRGroupAttachmentPoint(2);
                    break;
                case 3:
                    // both first and second attachment point
                    atom.addRGroupAttachmentPoint(1);
                    atom.addRGroupAttachmentPoint(2);
                    break;
                // Any other code, 0 included, leaves the atom unchanged and only logs the value as
                // an int.
                default:
                    LOGGER.warn("$Atom_rgroupAtch can contain values 1-3 only, but received {}. Not marking atom as attachment point.", (int) attachmentOrder);
            }
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }
}
