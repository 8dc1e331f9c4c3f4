/*
 * Writes one color attribute whose value is the index the context's color table manager gives this
 * color. When the manager returns no index for the color, no attribute is written.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.graphical.Color;

import java.util.Optional;

class ColorExporter extends CdxmlExporterSupport implements Exporter {
    private final Color color;

    ColorExporter(Color color, CdxmlExporterContext context) {
        super(context);
        if (color == null) {
            throw new IllegalArgumentException("color cannot be null");
        }
        this.color = color;
    }

    @Override
    public void export() {
        appendColor();
    }

    private void appendColor() {
        Optional<Integer> optIndex = getContext().getColorTableManager().getColorIndex(color);
        optIndex.ifPresent(colorIndex -> appendAttributeWithSpace("color", colorIndex));
    }
}
