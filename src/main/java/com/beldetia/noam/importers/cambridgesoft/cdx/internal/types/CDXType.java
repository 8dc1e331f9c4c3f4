/*
 * Base value type that holds the raw data string each typed subclass decodes.
 */
package com.beldetia.noam.importers.cambridgesoft.cdx.internal.types;

public class CDXType {
    
    private final String rawData;

    CDXType(String rawData) {
        this.rawData = rawData;
    }

    public String getRawData() {
        return rawData;
    }
}
