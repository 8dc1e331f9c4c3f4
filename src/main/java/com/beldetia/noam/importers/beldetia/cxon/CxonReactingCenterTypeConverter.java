/*
 * Translates a reacting center name into a ReactingCenterType. Null gives empty, and unrecognised
 * names give empty with a logged warning. Names must match exactly, case included.
 */
package com.beldetia.noam.importers.beldetia.cxon;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.bondquery.ReactingCenterType;
import com.beldetia.noam.tools.model.builders.converter.ReactingCenterTypeConverter;

import java.util.Optional;

public class CxonReactingCenterTypeConverter implements ReactingCenterTypeConverter {

    private static final Logger LOGGER = LoggerFactory.getLogger(CxonReactingCenterTypeConverter.class);

    @Override
    public Optional<ReactingCenterType> convert(String reactingCenterType) {
        // Checked before the switch, because switching on a null string throws
        // NullPointerException.
        if (null == reactingCenterType) {
            return Optional.empty();
        }

        return switch (reactingCenterType) {
            // Both CENTER and REACTING_CENTER are accepted and map to the same type.
            case "CENTER", "REACTING_CENTER" -> Optional.of(ReactingCenterType.REACTING_CENTER);
            case "MAKE_AND_CHANGE" -> Optional.of(ReactingCenterType.MAKE_AND_CHANGE);
            case "MAKE_OR_BREAK" -> Optional.of(ReactingCenterType.MAKE_OR_BREAK);
            case "NOT_CENTER" -> Optional.of(ReactingCenterType.NOT_CENTER);
            case "CHANGE" -> Optional.of(ReactingCenterType.CHANGE);
            default -> {
                LOGGER.warn("Unknown reacting center type: {}, skipping setting", reactingCenterType);
                yield Optional.empty();
            }
        };
    }
}
