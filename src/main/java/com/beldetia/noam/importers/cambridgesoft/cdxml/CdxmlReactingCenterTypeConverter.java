/*
 * Turns a reacting-center keyword into a ReactingCenterType by lower-casing it and switching over
 * six keywords. Any other keyword throws IllegalArgumentException instead of falling back to a
 * default.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.bondquery.ReactingCenterType;
import com.beldetia.noam.tools.model.builders.customizable.converters.ReactingCenterTypeConverter;

import java.util.Objects;

public class CdxmlReactingCenterTypeConverter implements ReactingCenterTypeConverter {


    public ReactingCenterType convert(String reactingCenterType) {
        // Matching ignores case; null throws NullPointerException.
        String value = Objects.requireNonNull(reactingCenterType).toLowerCase();

        // Each of the six cases assigns this and the default throws, so it is always set when
        // returned.
        ReactingCenterType type;
        switch (value) {
        case "reactioncenter":
            type = ReactingCenterType.REACTING_CENTER;
            break;
        // Keywords are whole words with no separators, for example "MakeAndChange" lowers to
        // "makeandchange" and gives MAKE_AND_CHANGE.
        case "makeandchange":
            type = ReactingCenterType.MAKE_AND_CHANGE;
            break;
        case "makeorbreak":
            type = ReactingCenterType.MAKE_OR_BREAK;
            break;
        case "notreactioncenter":
            type = ReactingCenterType.NOT_CENTER;
            break;
        case "changetype":
            type = ReactingCenterType.CHANGE;
            break;
        case "nochange":
            type = ReactingCenterType.NO_CHANGE;
            break;
        // Unlike the query atom converter, an unknown value is an error, not an empty result.
        default:
            // The message quotes the input as it was passed in, before lower-casing.
            throw new IllegalArgumentException("Unsupported reacting center type: " + reactingCenterType);
        }
        return type;
    }
}
