package com.beldetia.noam.utils;

import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.text.FormattedText;

/**
 * Collects the content and style of one formatted text. The main-code twin of the test helper of
 * the same name, with the setters the section builders use.
 */
public class FormattedTextBuilder {

    private String content;

    /**
     * Every text this builder builds gets this same instance, unless {@link #font(NoamFont)}
     * replaces it.
     */
    private NoamFont font = new NoamFont();

    private Color color;

    private boolean formula;

    /**
     * withContent must be called first (FormattedText takes no null content); no color is set unless color was called.
     */
    public FormattedText build() {
        FormattedText formattedText = new FormattedText();
        formattedText.setContent(content);
        formattedText.setFont(font);
        if (color != null) {
            formattedText.setColor(color);
        }
        formattedText.setFormula(formula);
        return formattedText;
    }

    public FormattedTextBuilder withContent(String content) {
        this.content = content;
        return this;
    }

    public String getContent() {
        return content;
    }

    public FormattedTextBuilder font(NoamFont font) {
        this.font = font;
        return this;
    }

    public FormattedTextBuilder color(Color color) {
        this.color = color;
        return this;
    }

    public FormattedTextBuilder formula(boolean formula) {
        this.formula = formula;
        return this;
    }
}
