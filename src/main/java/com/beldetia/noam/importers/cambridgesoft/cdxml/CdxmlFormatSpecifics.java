/*
 * Supplies the CDXML scale to the shared format specifics: one coordinate unit per point, fixed.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.importers.cambridgesoft.AbstractFormatSpecifics;

class CdxmlFormatSpecifics extends AbstractFormatSpecifics {

    static final double UNITS_PER_POINT = 1.0;


    @Override
    public double getUnitsPerPoint() {
        return UNITS_PER_POINT;
    }
}
