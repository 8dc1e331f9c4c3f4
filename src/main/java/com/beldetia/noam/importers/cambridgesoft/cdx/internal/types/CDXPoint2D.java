package com.beldetia.noam.importers.cambridgesoft.cdx.internal.types;

/**
 * 2D point, consisting of two CDXInt32 integers, y first, then x.
 */

public class CDXPoint2D extends CDXType {
    
    private final int x;
    private final int y;

    CDXPoint2D(String rawData) {
        super(rawData);
        // y precedes x: of eight characters, 0-3 decode to y and 4 onward to x.
        y = CDXTypeFactory.createCDXInt32(rawData.substring(0, 4)).getIntValue();
        x = CDXTypeFactory.createCDXInt32(rawData.substring(4)).getIntValue();
    }

    public int getX() {
        return x;
    }
    
    public int getY() {
        return y;
    }
}
