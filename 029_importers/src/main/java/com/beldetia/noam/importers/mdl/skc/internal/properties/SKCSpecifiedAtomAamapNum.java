/*
 * Decodes an atom map number from the first two characters of raw data. After base registration,
 * it stores that number on an SKCSpecifiedAtom.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.generative.utility.GrammarUtilities;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedAtom;

class SKCSpecifiedAtomAamapNum extends SKCProperty {
    private final char atomMap;
    SKCSpecifiedAtomAamapNum(short tagId, String rawData) {
        super(tagId, rawData);
        this.atomMap = GrammarUtilities.binaryStringToChar(rawData.substring(0, 2));
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        // Any other object type keeps the registered property but gets no value, and no warning is
        // logged here.
        if (containingObject instanceof SKCSpecifiedAtom) {
            SKCSpecifiedAtom atom = (SKCSpecifiedAtom) containingObject;
            atom.setAtomMap(atomMap);
        }
    }
}
