/*
 * Aromaticity modes with numeric ids, convertible from a name or an id; either lookup throws
 * BadRequestException for an unmatched value.
 */
package com.beldetia.webservices.enums;

import com.beldetia.webservices.exception.BadRequestException;

import java.util.Locale;

public enum AromaticityType {

    BASIC(1),
    GENERAL(2),
    LOOSE(3);

    private final int typeId;

    AromaticityType(final int typeId) {
        this.typeId = typeId;
    }

    public String toString() {
        // Locale.ROOT keeps the lower-casing independent of the default locale, so names print as
        // "basic", "general" and "loose".
        return super.toString().toLowerCase(Locale.ROOT);
    }

    public int getTypeId() {
        return typeId;
    }

    public static AromaticityType fromString(final String name) throws BadRequestException {
        for (final AromaticityType type : values()) {
            // Matching ignores case, so "Basic" or "LOOSE" both resolve; fromInt likewise maps 2
            // to GENERAL.
            if (type.toString().equalsIgnoreCase(name)) {
                return type;
            }
        }
        throw new BadRequestException("Unknown AromacityType: " + name);
    }

    public static AromaticityType fromInt(final int typeId) throws BadRequestException {
        for (final AromaticityType type : values()) {
            if (type.typeId == typeId) {
                return type;
            }
        }
        throw new BadRequestException("Unknown AromacityType: " + typeId);
    }
}
