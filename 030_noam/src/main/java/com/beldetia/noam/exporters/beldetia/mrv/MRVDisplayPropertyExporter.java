/*
 * Writes an MRV header, MHead wrapping MarvinGUI, holding two mprop entries taken from the
 * document's atom label font: a scaled size and an encoded font. Indentation rises after each
 * opening tag and falls before each closing tag, so the writer's indent level ends where it
 * started.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.display.FontWrapper;

public class MRVDisplayPropertyExporter {
    /**
     * Divisor for the label font size; a size of 14 gives an atomsize of 0.5.
     */
    private static final double DEFAULT_SCALE = 28;
    private static final String MPROP_TEMPLATE = "<mprop name=\"%s\" dataType=\"%s\" value=\"%s\"/>";

    /**
     * toString returns the XSD type name, so a constant can be passed directly to String.format as
     * the dataType attribute.
     */
    private enum DataType {
        DOUBLE("xsd:double"),
        FONT("xsd:mfont");

        private final String value;

        DataType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    private NOAMChemicalDocument document;

    MRVDisplayPropertyExporter(NOAMChemicalDocument document) {
        this.document = document;
    }

    public void write(DocumentWriter writer) {
        writer.appendLine("<MHead>");
        writer.increaseIndentLevel();
        writer.appendLine("<MarvinGUI>");
        writer.increaseIndentLevel();

        FontWrapper documentFont = document.getDisplayProperties().getAtomDisplayProperties().getLabelFont();

        // Double division, so 28/28 is written as "1.0", not "1".
        String documentFontSize = String.valueOf(documentFont.getSize() / DEFAULT_SCALE);
        writer.appendLine(String.format(MPROP_TEMPLATE, "atomsize", DataType.DOUBLE, documentFontSize));

        writer.appendLine(String.format(MPROP_TEMPLATE, "atomFont", DataType.FONT, MRVExportUtils.encodeFont(documentFont)));

        writer.decreaseIndentLevel();
        writer.appendLine("</MarvinGUI>");
        writer.decreaseIndentLevel();
        writer.appendLine("</MHead>");
    }
}
