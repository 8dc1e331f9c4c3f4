/*
 * Only "true", in any letter case, gives ABSOLUTE; null, "false" and every other value give
 * UNKNOWN, since equalsIgnoreCase returns false for null.
 */
package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.model.ChiralityInterpretation;
import com.beldetia.noam.tools.model.builders.converter.ChiralityInterpretationConverter;

public class MrvChiralityInterpretationConverter implements ChiralityInterpretationConverter {
    @Override
    public ChiralityInterpretation convert(String absStereoValue) {
        if ("true".equalsIgnoreCase(absStereoValue)) {
            return ChiralityInterpretation.ABSOLUTE;
        }
        return ChiralityInterpretation.UNKNOWN;
    }
}
