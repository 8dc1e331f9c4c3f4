/*
 * Sets an atom's type from a two-character binary field. For the R-group type it also reads a
 * count and that many R-group numbers. The constructor decodes all fields. addTo then writes the
 * atomic number, marks the atom as a sub-sketch for the contracted type, and passes the first
 * R-group number on. Containers that are not specified atoms only get a warning.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.generative.utility.GrammarUtilities;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedAtom;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedAtomType extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedAtomType.class);

    private final char atomType;
    private final int[] rGroupNumbers;
    private final boolean isContractedReplacer;

    SKCSpecifiedAtomType(final short tagId, final String rawData) {
        super(tagId, rawData);
        // Each field is two characters wide and decoded by GrammarUtilities.binaryStringToChar;
        // the type always comes from characters 0 and 1.
        atomType = GrammarUtilities.binaryStringToChar(rawData.substring(0, 2));
        if ('\u0113' == atomType) {
            // R-group atom: a count followed by that many R-group numbers
            final char n = GrammarUtilities.binaryStringToChar(rawData.substring(2, 4));
            // Entry i sits at characters 4+2i to 6+2i, so a count of 2 reads characters 4 to 6 and
            // 6 to 8. Raw data shorter than that makes substring throw.
            rGroupNumbers = new int[n];
            for (int i = 0; i < n; i++) {
                rGroupNumbers[i] = GrammarUtilities.binaryStringToChar(rawData.substring(4 + 2 * i, 6 + 2 * i));
            }
        } else {
            // Null marks a type without R-group numbers, which differs from an R-group atom whose
            // list is empty.
            rGroupNumbers = null;
        }
        isContractedReplacer = '\u0110' == atomType;
    }

    @Override
    public void addTo(final SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCSpecifiedAtom) {
            final SKCSpecifiedAtom atom = (SKCSpecifiedAtom) containingObject;
            // The atomic number is set for every type, the special types included, before any
            // further handling.
            atom.setAtomicNumber(atomType);
            if (isContractedReplacer) {
                atom.markAsSubSketch();
            }
            if (null != rGroupNumbers) {
                if (0 == rGroupNumbers.length) {
                    LOGGER.warn("RGroup atom with no Rgroup specified. It will be marked as a general R-atom.");
                } else {
                    if (rGroupNumbers.length > 1) {
                        LOGGER.warn("RGroup atom is marked to represent {} rgroups (numbers: {}). Using only the first and ignoring the rest.", rGroupNumbers.length, rGroupNumbers);
                    }
                    atom.setRGroupAtomRGroupNumber(rGroupNumbers[0]);
                }
            }
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }
}
