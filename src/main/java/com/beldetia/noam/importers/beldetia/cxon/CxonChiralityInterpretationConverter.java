/*
 * Maps a name to the ChiralityInterpretation constant of the same name; any failure, such as an
 * unknown or null name, yields UNKNOWN instead of an exception.
 */
package com.beldetia.noam.importers.beldetia.cxon;

import com.beldetia.noam.model.ChiralityInterpretation;
import com.beldetia.noam.tools.model.builders.converter.ChiralityInterpretationConverter;

public class CxonChiralityInterpretationConverter implements ChiralityInterpretationConverter {

    @Override
    public ChiralityInterpretation convert(String chiralityInterpretation) {
        try {
            return ChiralityInterpretation.valueOf(chiralityInterpretation);
        } catch (Exception e) {
            return ChiralityInterpretation.UNKNOWN;
        }
    }
}
