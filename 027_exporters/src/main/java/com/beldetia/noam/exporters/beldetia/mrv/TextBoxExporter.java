/*
 * Writes a TextBox as an MTextBox element. The optional styling values become attributes, and only
 * the ones that are present are written. The text content then goes in a Field child, followed by
 * the bounds. A fresh id is drawn from the shared IdGenerator on each export.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.graphical.TextBox;
import com.beldetia.noam.model.utility.IdGenerator;

/**
 * Exporter class for exporting {@link TextBox} objects to the MRV format.
 */
class TextBoxExporter extends WithLineExporter {

    private final TextBox textBox;

    TextBoxExporter(TextBox textBox, DocumentWriter writer, IdGenerator idGenerator) {
        super(writer, idGenerator);
        this.textBox = textBox;
    }

    /**
     * Exports this object to the output given in the context.
     */
    @Override
    public void export() {
        // Every attribute must be appended before endElement closes the start tag, so all appendX
        // calls that add attributes run first.
        beginElement("MTextBox");
        appendId();
        appendDefaultFontColorForSections();
        appendDefaultFontForSections();
        appendHorizontalAlignment();
        appendVerticalAlignment();
        appendAutoResize();
        appendBackgroundColor(textBox);
        appendCommonGraphicalProperties(textBox);
        endElement();
        increaseIndentLevel();
        // The text Field comes before the bounds inside the element.
        appendContent();
        appendBounds(textBox);
        decreaseIndentLevel();
        closeElement();
    }

    private void appendId() {
        appendAttributeWithSpace("id", idGenerator.next());
    }

    private void appendDefaultFontColorForSections() {
        textBox.getDefaultFontColorForSections().ifPresent(color ->
                appendAttributeWithSpace("color", getColorCodeWithoutAlpha(color)));
    }

    private void appendDefaultFontForSections() {
        // Only the font size is used, written as its integer part widened to double.
        textBox.getDefaultFontForSections().flatMap(NoamFont::getSize).ifPresent(size ->
                appendAttributeWithSpace("fontScale", (double) size.intValue()));
    }

    private void appendHorizontalAlignment() {
        textBox.getHorizontalAlignment().ifPresent(halign -> appendAttributeWithSpace("halign", halign.name()));
    }

    private void appendVerticalAlignment() {
        textBox.getVerticalAlignment().ifPresent(valign -> {
            // MIDDLE is written as CENTER. Any other alignment is written under its enum name
            // unchanged.
            String converted = valign == TextBox.VerticalAlignment.MIDDLE ? "CENTER" : valign.name();
            appendAttributeWithSpace("valign", converted);
        });
    }

    private void appendAutoResize() {
        // Nothing is written when auto-resize is off, so absence means false.
        if (textBox.isAutoResize()) {
            appendAttributeWithSpace("autoSize", "true");
        }
    }

    private void appendContent() {
        beginElement("Field");
        appendAttributeWithSpace("name", "text");
        // The start tag is closed without a line break, so the paragraph text follows directly
        // inside Field with no added whitespace.
        endElementNoLineBreak();
        new ParagraphExporter(textBox.getParagraphs(), writer).export();
        closeElement();
    }
}
