/*
 * Decodes an atom's type code from raw data, plus a list of R-group numbers for R-atoms. It
 * applies the result to an SKCSpecifiedAtom as its atomic number, a sub-sketch mark and an R-group
 * number. The constructor does all the parsing; addTo only applies the stored results, warning
 * when the R-group list is empty or holds more than one entry.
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
    private final int[] rGroupNumbers;  // used only if atomType marks an R-atom
    private final boolean isContractedReplacer;

    SKCSpecifiedAtomType(short tagId, String rawData) {
        super(tagId, rawData);
        atomType = GrammarUtilities.binaryStringToChar(rawData.substring(0, 2));
        // R-atom
        if('\u0113' == atomType) {
            final char n = GrammarUtilities.binaryStringToChar(rawData.substring(2, 4));
            rGroupNumbers = new int[n];
            for (int i = 0; i < n; i++) {
                rGroupNumbers[i] = GrammarUtilities.binaryStringToChar(rawData.substring(4+2*i, 6+2*i));
            }
        }
        else {
            rGroupNumbers = null;
        }
        // subsketch atom
        isContractedReplacer = '\u0110' == atomType;
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        if(containingObject instanceof SKCSpecifiedAtom) {
            SKCSpecifiedAtom atom = (SKCSpecifiedAtom) containingObject;

            // atomic number
            atom.setAtomicNumber(atomType);

            // subsketch replacer
            if(isContractedReplacer) {
                atom.markAsSubSketch();
            }

            // Rgroups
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
        }
        else {
            LOGGER.warn("{} property on {} object (tagId={}).", this.getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }
}
