package com.beldetia.noam.importers.cambridgesoft.cdx.internal;

import com.beldetia.noam.tools.geom.AbstractFormatSpecifics;

/**
 * CDX specific values for 2D layout of objects.
 */
public class CdxFormatSpecifics extends AbstractFormatSpecifics {

    public CdxFormatSpecifics() {
        super(30.);
    }

	@Override
	public double getUnitsPerPoint() {
		return 65536;
	}
}
