/*
 * Keeps the raw CDX data along with its signed 32-bit value, decoded once by GrammarUtilities.
 * CDXPoint2D builds both its coordinates from these.
 */
package com.beldetia.noam.importers.cambridgesoft.cdx.internal.types;

import com.beldetia.noam.generative.utility.GrammarUtilities;

/**
 * Signed 32-bit integer.
 */

public class CDXInt32 extends CDXType {
    
    private final int intValue;

    CDXInt32(String rawData) {
        super(rawData);
        intValue = GrammarUtilities.binaryStringToInt(rawData);
    }
    
    public int getIntValue() {
        return intValue;
    }
}
