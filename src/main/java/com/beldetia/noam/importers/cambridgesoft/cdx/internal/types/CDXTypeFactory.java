/*
 * Builds typed CDX values from raw strings. Each method wraps the raw string in a new object. The
 * constructors are package-private, so code outside this package can only get CDX values through
 * these static methods.
 */
package com.beldetia.noam.importers.cambridgesoft.cdx.internal.types;

/**
 * Creates CDX typed values from raw data.
 */

public final class CDXTypeFactory {
    
    private CDXTypeFactory() {
    }
    
    public static CDXType createCDXType(String rawData) {
        return new CDXType(rawData);
    }
    
    public static CDXInt16 createCDXInt16(String rawData) {
        return new CDXInt16(rawData);
    }
    
    public static CDXUInt16 createCDXUInt16(String rawData) {
        return new CDXUInt16(rawData);
    }
    
    public static CDXInt32 createCDXInt32(String rawData) {
        return new CDXInt32(rawData);
    }
    
    public static CDXString createCDXString(String rawData) {
        return new CDXString(rawData);
    }

    /**
     * CDXPoint2D reads y from the first four characters and x from the rest.
     */
    public static CDXPoint2D createCDXPoint2D(String rawData) {
        return new CDXPoint2D(rawData);
    } 
}
