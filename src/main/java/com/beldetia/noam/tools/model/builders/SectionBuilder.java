/*
 * Wraps a single FormattedText and writes each font, colour and content setter straight into it.
 * Build then returns that same object, already filled in.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.text.FormattedText;

import java.util.Optional;

/**
 * Builder for {@link FormattedText} representing a {@code <section>}.
 */
public final class SectionBuilder implements Builder<FormattedText>, HavingFont, HavingColor {

    private final FormattedText section;

    public SectionBuilder() {
        this(new FormattedText());
    }

    /**
     * Package-private so a caller can pass in an existing FormattedText, which the setters then
     * modify in place.
     */
    SectionBuilder(FormattedText section) {
        this.section = section;
    }

    @Override
    public void setFont(NoamFont font) {
        section.setFont(font);
    }

    @Override
    public void setColor(Color color) {
        section.setColor(color);
    }

    public void setContent(String content) {
        section.setContent(content);
    }

    /**
     * {@inheritDoc}
     * @return This {@link Optional} is always non-empty.
     */
    @Override
    public Optional<FormattedText> build() {
        // The same instance comes back on every call, so setter calls made after build still
        // change the text already returned.
        return Optional.of(section);
    }

}
