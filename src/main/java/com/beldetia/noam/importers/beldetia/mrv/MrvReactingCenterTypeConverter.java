/*
 * Maps an MRV reacting-center code string to a reacting-center type. A null code gives an empty
 * Optional, while any other code, known or not, gives a value.
 */
package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.model.bondquery.ReactingCenterType;
import com.beldetia.noam.tools.model.builders.converter.ReactingCenterTypeConverter;

import java.util.Optional;

public class MrvReactingCenterTypeConverter implements ReactingCenterTypeConverter {
    @Override
    public Optional<ReactingCenterType> convert(String reactingCenterType) {
        // A null code yields no type at all, which callers can tell apart from NOT_CENTER.
        if (null == reactingCenterType) {
            return Optional.empty();
        }
        final ReactingCenterType result;
        // Codes are compared as exact strings, so "2", "0" or " 1" with a leading space all fall
        // through to NOT_CENTER.
        switch (reactingCenterType) {
            case "1":
                result = ReactingCenterType.REACTING_CENTER;
                break;
            case "4":
                result = ReactingCenterType.MAKE_OR_BREAK;
                break;
            case "8":
                result = ReactingCenterType.CHANGE;
                break;
            case "12":
                result = ReactingCenterType.MAKE_AND_CHANGE;
                break;
            default:
                result = ReactingCenterType.NOT_CENTER;
        }
        return Optional.of(result);
    }
}
