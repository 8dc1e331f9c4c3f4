package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

import com.beldetia.noam.model.text.FormattedText;

/**
 * Interface to add FormattedTexts to a builder. This is typical for alias, or markush.
 *
 */
public interface HavingSections {

    /**
     * Sections keep their call order. GroupCustomizer passes them as the label in that order.
     */
    void addSection(FormattedText section);
}
