/*
 * Collects formatted text sections in the order they are added and turns them into one paragraph
 * when built.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.text.FormattedText;
import com.beldetia.noam.model.text.Paragraph;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ParagraphBuilder implements Builder<Paragraph>,
        HavingSections {

    private final List<FormattedText> sections = new ArrayList<>();

    @Override
    public Optional<Paragraph> build() {
        // The Optional is never empty, even with no sections added; the builder's own list is
        // passed in.
        return Optional.of(new Paragraph(this.sections));
    }

    @Override
    public void addSection(final FormattedText section) {
        this.sections.add(section);
    }

}
