/*
 * Supplies the CDX unit scale of 65536 per point to the shared coordinate conversion.
 */
package com.beldetia.noam.importers.cambridgesoft.cdx.internal;

import com.beldetia.noam.importers.cambridgesoft.AbstractFormatSpecifics;

public class CdxFormatSpecifics extends AbstractFormatSpecifics {

    @Override
    public double getUnitsPerPoint() {
        return 65536.0;
    }
}
