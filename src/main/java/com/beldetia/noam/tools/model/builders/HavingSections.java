/*
 * Collects FormattedText sections in call order; GroupCustomizer sets them as the group label.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.text.FormattedText;

public interface HavingSections {
    void addSection(FormattedText section);
}
