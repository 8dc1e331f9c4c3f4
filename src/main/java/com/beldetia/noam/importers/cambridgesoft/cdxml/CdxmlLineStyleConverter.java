package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.graphical.LineStyle;
import com.beldetia.noam.tools.model.builders.customizable.converters.LineStyleConverter;

import java.util.Arrays;
import java.util.Objects;

/**
 * Reads the line style of a LineType value, a space separated list of Solid, Dashed, Bold and
 * Wavy; case is ignored. A list that holds Dashed gives a dashed line, any other a solid one (Bold
 * sets the thickness, which the listener handles, and the model has no wavy line).
 */
final class CdxmlLineStyleConverter implements LineStyleConverter {

    @Override
    public LineStyle convert(String lineStyle) {
        Objects.requireNonNull(lineStyle, "lineStyle cannot be null");
        boolean dashed = Arrays.stream(lineStyle.trim().split("\\s+"))
                .anyMatch("dashed"::equalsIgnoreCase);
        return dashed ? LineStyle.DASHED : LineStyle.SOLID;
    }
}
