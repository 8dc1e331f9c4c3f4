/*
 * Converts a name to the BondStyle constant of exactly that name; any other string makes
 * Enum.valueOf throw.
 */
package com.beldetia.noam.importers.beldetia.cxon;

import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.tools.model.builders.converter.BondStyleConverter;

public class CxonBondStyleConverter implements BondStyleConverter {

    @Override
    public BondStyle convert(String bondStyle) {
        return BondStyle.valueOf(bondStyle);
    }
}
