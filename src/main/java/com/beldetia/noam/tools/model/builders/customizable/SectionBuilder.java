/*
 * Collects font, color, content and formula settings by forwarding each setter straight to one
 * FormattedTextBuilder, then produces the FormattedText from it in build(). Setters may run in any
 * order before build, and getContent reads back what the inner builder currently holds.
 */
package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.text.FormattedText;
import com.beldetia.noam.utils.FormattedTextBuilder;

public class SectionBuilder implements Builder<FormattedText> {

    private final FormattedTextBuilder builder = new FormattedTextBuilder();

    public void setFont(NoamFont font) {
        builder.font(font);
    }

    public void setColor(Color color) {
        builder.color(color);
    }

    public void setContent(String content) {
        builder.withContent(content);
    }

    public String getContent() {
        return builder.getContent();
    }

    public void setFormula(boolean on) {
        builder.formula(on);
    }

    @Override
    public FormattedText build() {
        return builder.build();
    }
}
