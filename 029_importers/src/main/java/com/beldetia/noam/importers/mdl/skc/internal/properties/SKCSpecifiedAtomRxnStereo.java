/*
 * Maps a reaction-stereo code on an atom to a ReactionStereoType query. The constructor keeps the
 * first raw character, and addTo converts it through extractReactionStereoType and adds the result
 * to the atom as a query. Containers that are not specified atoms are logged and left alone.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedAtom;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.query.ReactionStereoType;

public class SKCSpecifiedAtomRxnStereo extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedAtomRxnStereo.class);

    /**
     * Kept as a full char, not narrowed to a byte, so a character of 257 does not match code 1 and
     * falls to the default branch.
     */
    private final char atomReactionStereoByte;

    SKCSpecifiedAtomRxnStereo(final short tagId, final String rawData) {
        super(tagId, rawData);
        atomReactionStereoByte = rawData.charAt(0);
    }

    @Override
    public void addTo(final SKCObject containingObject) {
        super.addTo(containingObject);

        if (containingObject instanceof SKCSpecifiedAtom) {
            final SKCSpecifiedAtom atom = (SKCSpecifiedAtom) containingObject;
            // The query is added even for an unknown code, in which case the argument passed is
            // null.
            atom.addQuery(extractReactionStereoType());
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }

    private ReactionStereoType extractReactionStereoType() {
        switch (atomReactionStereoByte) {
            case 1:
                return ReactionStereoType.INVERSION;
            case 2:
                return ReactionStereoType.RETENTION;
            // Codes other than 1 and 2, including 0, log the value and return null rather than a
            // ReactionStereoType.
            default:
                LOGGER.warn("Atom_rxn_stereo property with unknown value {}. Setting atom reaction stereo to not "
                        + "specified", (int) atomReactionStereoByte);
                return null;
        }
    }
}
