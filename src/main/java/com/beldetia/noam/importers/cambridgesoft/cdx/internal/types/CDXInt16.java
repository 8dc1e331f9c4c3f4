/*
 * Keeps the raw CDX data along with its signed 16-bit value, which GrammarUtilities decodes once
 * during construction.
 */
package com.beldetia.noam.importers.cambridgesoft.cdx.internal.types;

import com.beldetia.noam.generative.utility.GrammarUtilities;

/**
 * Signed 16-bit integer.
 */

public class CDXInt16 extends CDXType {

    private final short shortValue;
    
    CDXInt16(String rawData) {
        super(rawData);
        shortValue = GrammarUtilities.binaryStringToShort(rawData);
    }
    
    public short getShortValue() {
        return shortValue;
    }
}
