/*
 * Writes a text box as an MTextBox element. Each optional setting of the box becomes an attribute
 * only when present. An indented body then holds a text Field with the paragraphs, followed by the
 * bounds. All attributes must be appended before endElement, because the opening tag is closed
 * there and everything written after it is child content.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.graphical.TextBox;
import com.beldetia.noam.model.utility.IdGenerator;

class TextBoxExporter extends WithLineExporter {

    private final TextBox textBox;

    TextBoxExporter(TextBox textBox, DocumentWriter writer, IdGenerator idGenerator) {
        super(writer, idGenerator);
        this.textBox = textBox;
    }

    @Override
    public void export() {
        beginElement("MTextBox");

        // Takes the next value from idGenerator, so every export call advances it and yields a new
        // id.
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

        appendContent();
        appendBounds(textBox);

        decreaseIndentLevel();
        closeElement();
    }

    private void appendId() {
        appendAttributeWithSpace("id", idGenerator.next());
    }

    private void appendDefaultFontColorForSections() {
        textBox.getDefaultFontColorForSections()
                .ifPresent(color -> appendAttributeWithSpace("color", getColorCodeWithoutAlpha(color)));
    }

    private void appendDefaultFontForSections() {
        textBox.getDefaultFontForSections()
                .ifPresent(font -> appendAttributeWithSpace("fontScale", (double) font.getSize()));
    }

    private void appendHorizontalAlignment() {
        textBox.getHorizontalAlignment()
                .ifPresent(halign -> appendAttributeWithSpace("halign", halign.name()));
    }

    private void appendVerticalAlignment() {
        textBox.getVerticalAlignment()
                .ifPresent(valign -> {
                    // MIDDLE is written as CENTER; every other value keeps its enum name.
                    final String converted = valign == TextBox.VerticalAlignment.MIDDLE ? "CENTER" : valign.name();
                    appendAttributeWithSpace("valign", converted);
                });

    }

    private void appendAutoResize() {
        if (textBox.isAutoResize()) {
            appendAttributeWithSpace("autoSize", "true");
        }
    }

    private void appendContent() {
        beginElement("Field");
        appendAttributeWithSpace("name", "text");
        // The opening tag ends without a line break, so the paragraph markup that
        // ParagraphExporter writes through the same writer starts directly inside Field.
        endElementNoLineBreak();

        new ParagraphExporter(textBox.getParagraphs(), writer).export();

        closeElement();
    }

}
