package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.graphical.TextBox;
import com.beldetia.noam.tools.model.builders.customizable.converters.TextBoxAlignmentConverter;

import java.util.Objects;

/**
 * Reads a text's Justification value: Left, Right, Center and Full (the values the CDXML exporter
 * writes); case is ignored. The placements the model has no alignment for (Above, Below, Auto,
 * Best) give left alignment, the format's default.
 */
final class CdxmlTextBoxAlignmentConverter implements TextBoxAlignmentConverter {

    @Override
    public TextBox.HorizontalAlignment convert(String alignment) {
        Objects.requireNonNull(alignment, "alignment cannot be null");
        return switch (alignment.toLowerCase()) {
            case "right" -> TextBox.HorizontalAlignment.RIGHT;
            case "center" -> TextBox.HorizontalAlignment.CENTER;
            case "full" -> TextBox.HorizontalAlignment.JUSTIFIED;
            default -> TextBox.HorizontalAlignment.LEFT;
        };
    }
}
