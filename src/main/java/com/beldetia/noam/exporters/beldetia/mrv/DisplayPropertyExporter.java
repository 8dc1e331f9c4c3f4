/*
 * Writes an MHead element containing a MarvinGUI element. When the atom display properties have a
 * label font, two mprop entries are added inside MarvinGUI: the font size divided by 28 as
 * xsd:double, and the font encoded by FontEncoder as xsd:mfont. Without a label font, an empty
 * MarvinGUI element is still written.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.display.AtomDisplayProperties;

class DisplayPropertyExporter extends ExporterSupport {

    /**
     * Divisor for the atom size; a 14-point font gives 0.5.
     */
    private static final double DEFAULT_SCALE = 28d;

    private final AtomDisplayProperties atomDisplayProperties;

    /**
     * toString returns the XSD type name written into the dataType attribute.
     */
    private enum DataType {
        DOUBLE("xsd:double"),
        FONT("xsd:mfont");

        private final String value;

        DataType(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    DisplayPropertyExporter(final AtomDisplayProperties atomDisplayProperties, final DocumentWriter writer) {
        super(writer);
        this.atomDisplayProperties = atomDisplayProperties;
    }

    /**
     * Each beginElement/endElement pair opens a tag and closeElement closes it; the indent
     * increase and decrease must stay paired around the nested content.
     */
    @Override
    public void export() {
        beginElement("MHead");
        endElement();
        increaseIndentLevel();
        appendMarvinGUIProperties();
        decreaseIndentLevel();
        closeElement();
    }

    private void appendMarvinGUIProperties() {
        // marvinGUI section for MrvAtomSize and AtomFont information
        beginElement("MarvinGUI");
        endElement();
        increaseIndentLevel();

        atomDisplayProperties.getLabelFont().ifPresent(documentFont -> {

            // MrvAtomSize section
            final double documentFontSize = documentFont.getSize() / DEFAULT_SCALE;
            // String.valueOf does no rounding, so a size of 10 is written as 10 / 28 with full
            // double precision.
            appendMprop("atomsize", DataType.DOUBLE, String.valueOf(documentFontSize));

            // AtomFont section
            appendMprop("atomFont", DataType.FONT, new FontEncoder().encode(documentFont));
        });

        decreaseIndentLevel();
        closeElement();
    }

    /**
     * Writes one self-closing mprop with name, dataType and value attributes in that order.
     */
    private void appendMprop(String name, DataType dataType, String value) {
        beginElement("mprop");
        appendSpace();
        appendAttribute("name", name);
        appendSpace();
        appendAttribute("dataType", dataType.toString());
        appendSpace();
        appendAttribute("value", value);
        selfCloseElement();
    }
}
