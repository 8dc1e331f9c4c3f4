/*
 * Turns a one-character reaction-stereo code into a ReactionStereoType and stores it on an
 * SKCSpecifiedAtom. addTo performs the lookup through extractReactionStereoType each time it is
 * called on an atom.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedAtom;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.atomquery.ReactionStereoType;

public class SKCSpecifiedAtomRxnStereo extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedAtomRxnStereo.class);

    private final char atomReactionStereoByte;

    SKCSpecifiedAtomRxnStereo(short tagId, String rawData) {
        super(tagId, rawData);
        // The character is kept unconverted; only its numeric value matters, and the switch below
        // compares it against 1 and 2.
        atomReactionStereoByte = rawData.charAt(0);
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        if(containingObject instanceof SKCSpecifiedAtom) {
            SKCSpecifiedAtom atom = (SKCSpecifiedAtom) containingObject;
            atom.setReactionStereoType(extractReactionStereoType());
        }
        else {
            LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }

    /**
     * Maps 1 to INVERSION and 2 to RETENTION. Any other value, including 0, is logged and yields
     * null, and addTo passes that null straight to setReactionStereoType as the not-specified
     * state.
     */
    private ReactionStereoType extractReactionStereoType() {
        switch (atomReactionStereoByte) {
            case 1:
                return ReactionStereoType.INVERSION;
            case 2:
                return ReactionStereoType.RETENTION;
            default:
                LOGGER.warn("Atom_rxn_stereo property with unknown value {}. " +
                                "Setting atom reaction stereo to not specified",
                        (int) atomReactionStereoByte);
                return null;
        }
    }
}
