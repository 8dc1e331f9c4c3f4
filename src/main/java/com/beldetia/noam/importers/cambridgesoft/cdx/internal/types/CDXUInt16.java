/*
 * Keeps the raw CDX data along with its unsigned 16-bit value, decoded into a char. Its range of 0
 * to 65535 fits the unsigned type. CDXString reads its run count with it.
 */
package com.beldetia.noam.importers.cambridgesoft.cdx.internal.types;

import com.beldetia.noam.generative.utility.GrammarUtilities;

/**
 * Unsigned 16-bit integer.
 */

public class CDXUInt16 extends CDXType {
    
    private final char charValue;

    CDXUInt16(String rawData) {
        super(rawData);
        charValue = GrammarUtilities.binaryStringToChar(rawData);
    }
    
    public char getCharValue() {
        return charValue;
    }
}
