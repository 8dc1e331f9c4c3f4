/*
 * Converts a bond alignment name to the BondAlignment constant of exactly that name; Enum.valueOf
 * throws IllegalArgumentException for any other string.
 */
package com.beldetia.noam.importers.beldetia.cxon;

import com.beldetia.noam.model.display.BondAlignment;
import com.beldetia.noam.tools.model.builders.converter.BondAlignmentConverter;

public class CxonBondAlignmentConverter implements BondAlignmentConverter {

    @Override
    public BondAlignment convert(String bondAlignment) {
        return BondAlignment.valueOf(bondAlignment);
    }
}
