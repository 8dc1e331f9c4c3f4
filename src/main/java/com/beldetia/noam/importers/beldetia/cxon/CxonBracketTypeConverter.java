/*
 * Converts a name to the Bracket.BracketType constant of exactly that name; Enum.valueOf throws
 * IllegalArgumentException for any other string.
 */
package com.beldetia.noam.importers.beldetia.cxon;

import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.tools.model.builders.converter.BracketTypeConverter;

public class CxonBracketTypeConverter implements BracketTypeConverter {

    @Override
    public Bracket.BracketType convert(String bracketType) {
        return Bracket.BracketType.valueOf(bracketType);
    }
}
