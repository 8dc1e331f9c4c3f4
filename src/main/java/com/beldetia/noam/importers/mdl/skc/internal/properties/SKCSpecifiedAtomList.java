/*
 * Reads a list of atomic numbers and adds all of them to the atom through addAtomListElements.
 * Containers that are not specified atoms get a warning instead.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.generative.utility.GrammarUtilities;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedAtom;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedAtomList extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedAtomList.class);

    /**
     * The array length equals the numeric value of the count character, so a count of 0 gives an
     * empty array that is still passed to the atom.
     */
    private final char[] atomicNumbers;

    SKCSpecifiedAtomList(final short tagId, final String rawData) {
        super(tagId, rawData);
        // first char holds the element count, followed by two chars per atomic number
        atomicNumbers = new char[rawData.charAt(0)];
        for (int i = 0; i < atomicNumbers.length; i++) {
            // Element i is read from characters 1+2i to 3+2i. With a count of 3 the entries come
            // from 1 to 3, 3 to 5 and 5 to 7, so seven characters are needed.
            atomicNumbers[i] = GrammarUtilities.binaryStringToChar(rawData.substring(1 + 2 * i, 3 + 2 * i));
        }
    }

    @Override
    public void addTo(final SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCSpecifiedAtom) {
            ((SKCSpecifiedAtom) containingObject).addAtomListElements(atomicNumbers);
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }
}
