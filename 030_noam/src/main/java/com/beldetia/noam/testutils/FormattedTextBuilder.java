/*
 * Assembles FormattedText values in tests through chained calls: each style method changes one
 * NoamFont made in the constructor and returns the builder, and build passes that font and the
 * content to a new FormattedText.
 */
package com.beldetia.noam.testutils;

import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.text.FormattedText;

public class FormattedTextBuilder {

    private String content;
    private final NoamFont font;

    public FormattedTextBuilder() {
        this.font = new NoamFont();
    }

    public FormattedText build() {
        FormattedText formattedText = new FormattedText();
        // Content stays null unless withContent was called first.
        formattedText.setContent(content);
        // The builder's own font object is passed, not a fresh one, so style calls after build act
        // on that same object.
        formattedText.setFont(font);
        return formattedText;
    }

    public FormattedTextBuilder withContent(String content) {
        this.content = content;
        return this;
    }

    public FormattedTextBuilder bold() {
        this.font.setBold(true);
        return this;
    }

    public FormattedTextBuilder italic() {
        this.font.setItalic(true);
        return this;
    }

    public FormattedTextBuilder superScript(NoamFont.Superscript superscript) {
        this.font.setSuperScript(superscript);
        return this;
    }

    public FormattedTextBuilder size(int fontSize) {
        this.font.setSize(fontSize);
        return this;
    }
}
