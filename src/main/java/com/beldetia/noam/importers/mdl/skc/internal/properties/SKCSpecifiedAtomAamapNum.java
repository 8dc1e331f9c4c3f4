/*
 * Decodes an atom-mapping number from the first two raw-data characters and sets it on an
 * SKCSpecifiedAtom.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.generative.utility.GrammarUtilities;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedAtom;

/**
 * Property for atom-mapping.
 */
class SKCSpecifiedAtomAamapNum extends SKCProperty {

    private final char atomMap;

    SKCSpecifiedAtomAamapNum(short tagId, String rawData) {
        super(tagId, rawData);
        atomMap = GrammarUtilities.binaryStringToChar(rawData.substring(0, 2));
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        // Any container that is not an SKCSpecifiedAtom is skipped silently after the base-class
        // addTo has run; unlike the sibling properties, no warning is logged.
        if(containingObject instanceof SKCSpecifiedAtom) {
            // verified input
            SKCSpecifiedAtom atom = (SKCSpecifiedAtom) containingObject;
            atom.setAtomMap(atomMap);
        }
    }
}
