package com.beldetia.noam.tools.model.builders.customizable.graphical.configurators.textbox;

import com.beldetia.noam.model.graphical.TextBox;
import com.beldetia.noam.tools.model.builders.customizable.BuilderContext;
import com.beldetia.noam.tools.model.builders.customizable.configurators.Configurator;

/**
 * Sets the horizontal alignment of a text box from the input format's value, which the context's
 * text box alignment converter turns into the model's alignment.
 */
public class HorizontalAlignmentConfigurator implements Configurator<TextBox> {

    private final TextBox.HorizontalAlignment alignment;

    public HorizontalAlignmentConfigurator(BuilderContext builderContext, String alignment) {
        this.alignment = builderContext.getConverterFactory().getTextBoxAlignmentConverter().convert(alignment);
    }

    @Override
    public void configure(TextBox target) {
        target.setHorizontalAlignment(alignment);
    }
}
