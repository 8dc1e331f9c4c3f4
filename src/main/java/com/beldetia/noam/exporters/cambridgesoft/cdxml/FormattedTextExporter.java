/*
 * Writes one text run as an s element whose attributes carry font index, size, color and face,
 * with the escaped text as its content. Font and color lookups go through the context's font and
 * color table managers, and the color and face parts are written by ColorExporter and
 * FaceExporter. With force set, an empty run still produces a self-closed element that carries
 * only a font attribute.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.text.FormattedText;

class FormattedTextExporter extends CdxmlExporterSupport implements Exporter {
    private final FormattedText formattedText;
    private final boolean force;

    FormattedTextExporter(FormattedText formattedText, CdxmlExporterContext context) {
        this(formattedText, false, context);
    }

    FormattedTextExporter(FormattedText formattedText, boolean force, CdxmlExporterContext context) {
        super(context);
        this.formattedText = formattedText;
        this.force = force;
    }

    @Override
    public void export() {
        // Null and empty content are treated the same: nothing is written unless force is set.
        if (formattedText.getContent() == null || formattedText.getContent().isEmpty()) {
            if (force) {
                beginElement("s");
                appendFont();
                selfCloseElement();
            }
            return;
        }

        beginElement("s");
        // Style attributes are written only when the run has a font or a color; otherwise the
        // element is a bare s tag.
        if (hasFormatting()) {
            appendFont();
            appendSize();
            appendColor();
            appendFace();
        }
        // No line break after the opening tag, so the text content follows it on the same line.
        endElementNoLineBreak();
        appendContent();
        closeElement();
    }

    private void appendContent() {
        String textContent = formattedText.getContent();
        textContent = getEscapedString(textContent);
        append(textContent);
    }

    private boolean hasFormatting() {
        return formattedText.getFont().isPresent() ||
            formattedText.getColor().isPresent();
    }

    private void appendFont() {
        FontTableManager fontManager = getContext().getFontTableManager();
        // Falls back to font index 0 when the run has no font or the font table manager has no
        // index for its family.
        String fontIndex = formattedText.getFont()
                .map(NoamFont::getFontFamily)
                .flatMap(fontManager::getFontIndex)
                .orElse("0");

        appendAttributeWithSpace("font", fontIndex);
    }

    private void appendSize() {
        formattedText.getFont()
            .map(NoamFont::getSize)
            .ifPresent(size -> appendAttributeWithSpace("size", size));
    }

    protected void appendColor() {
        formattedText.getColor()
            .ifPresent(color -> new ColorExporter(color, getContext()).export());
    }

    private void appendFace() {
        formattedText.getFont()
            .ifPresent(font -> new FaceExporter(font, getContext(), "face", isFormula(font)).export());
    }

    private boolean isFormula(NoamFont font) {
        // The formula flag is passed to FaceExporter only for fonts with no sub- or superscript,
        // so the formula bits and the script bits never come from both sources at once.
        return font.getSuperScript() == NoamFont.Superscript.NONE && formattedText.isFormula();
    }

    private static String getEscapedString(String content) {
        return content != null ? new Escaper().escape(content) : content;
    }
}
