/*
 * Gathers formatted text sections in call order into one list, or an empty Optional when none were
 * added.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.text.FormattedText;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Builder of a {@link List} of {@link FormattedText}.
 */
public class FormattedLabelBuilder implements Builder<List<FormattedText>>, HavingSections {

    private final List<FormattedText> formattedLabel = new ArrayList<>();

    @Override
    public void addSection(FormattedText section) {
        formattedLabel.add(section);
    }

    @Override
    public Optional<List<FormattedText>> build() {
        // Returns the builder's own list, so sections added after build also appear in the earlier
        // result.
        return formattedLabel.isEmpty() ? Optional.empty() : Optional.of(formattedLabel);
    }
}
