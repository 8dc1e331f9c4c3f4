/*
 * Writes the colortable element from the context's ColorTableManager. It writes nothing when there
 * are no colors. Otherwise it writes the opening tag, then one self-closed color element per color
 * one indent level deeper, then the closing tag.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.graphical.Color;

import java.util.Locale;

/**
 * Writes the colortable element: one color element per color of the {@link ColorTableManager},
 * components scaled to 0..1.
 */
class ColorTableExporter extends CdxmlExporterSupport implements Exporter {

    ColorTableExporter(CdxmlExporterContext context) {
        super(context);
    }

    @Override
    public void export() {
        // With no colors, no colortable element is written at all.
        if (getContext().getColorTableManager().getColors().isEmpty()) {
            return;
        }
        beginElement("colortable");
        endElement();
        increaseIndentLevel();
        for (Color color : getContext().getColorTableManager().getColors()) {
            beginElement("color");
            appendAttributeWithSpace("r", component(color.getRed()));
            appendAttributeWithSpace("g", component(color.getGreen()));
            appendAttributeWithSpace("b", component(color.getBlue()));
            selfCloseElement();
        }
        decreaseIndentLevel();
        closeElement();
    }

    private String component(int value) {
        // Locale.US keeps a dot as the decimal separator, which the trailing-dot strip below
        // relies on.
        String formatted = String.format(Locale.US, "%.4f", value / 255d);
        // Trailing zeros and then a bare dot are stripped, so 255 gives 1.0000 and then 1, 128
        // gives 0.5020 and then 0.502, and 0 gives 0.
        return formatted.replaceAll("0+$", "").replaceAll("\\.$", "");
    }
}
