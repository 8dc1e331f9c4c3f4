/*
 * Maps an MRV bracket type name to a bracket shape. When the name is missing or not recognised, it
 * logs a warning and falls back to square brackets, so the import can go on.
 */
package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.tools.model.builders.converter.BracketTypeConverter;

/**
 * Definition of {@link BracketTypeConverter#convert(String)} for MRV parsing.
 */
public class MrvBracketTypeConverter implements BracketTypeConverter {

    private static final Logger LOGGER = LoggerFactory.getLogger(MrvBracketTypeConverter.class);

    @Override
    public Bracket.BracketType convert(String bracketType) {
        final Bracket.BracketType result;

        // The null case is checked before the switch because switching on a null String throws
        // NullPointerException.
        if (null == bracketType) {
            LOGGER.warn("Bracket type is not set. Defaulting to square.");
            return Bracket.BracketType.SQUARE;
        }
        // Names are matched exactly and by case, so "round" or "Round" falls through to the square
        // default rather than ROUND.
        switch (bracketType) {
            case "CHEVRONS": {
                result = Bracket.BracketType.CHEVRONS;
                break;
            }
            case "ROUND": {
                result = Bracket.BracketType.ROUND;
                break;
            }
            case "BRACES": {
                result = Bracket.BracketType.BRACES;
                break;
            }
            default: {
                // The unknown name is quoted in the warning so that the value that caused the
                // fallback can be found in the log.
                LOGGER.warn("No bracket type for \"" + bracketType + "\". Defaulting to square.");
                result = Bracket.BracketType.SQUARE;
                break;
            }
        }
        return result;
    }
}
