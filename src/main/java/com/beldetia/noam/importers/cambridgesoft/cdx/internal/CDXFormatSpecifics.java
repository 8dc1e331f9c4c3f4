package com.beldetia.noam.importers.cambridgesoft.cdx.internal;

import com.beldetia.noam.model.geom.AbstractFormatSpecifics;

/**
 * A class for defining CDX format specific data.
 */
public class CDXFormatSpecifics extends AbstractFormatSpecifics {

    /**
     * The constructor value is passed to AbstractFormatSpecifics unchanged.
     */
    public CDXFormatSpecifics() {
        super(30.0d);
    }

    /**
     * Raw CDX coordinates count 65536 units per point, so 131072 raw units equal 2 points.
     */
    @Override
    public double getUnitsPerPoint() {
        return 65536.0d;
    }
}
