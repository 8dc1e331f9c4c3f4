package com.beldetia.noam.tools.model.builders.customizable.graphical.configurators;

import com.beldetia.noam.model.graphical.LineStyle;
import com.beldetia.noam.model.graphical.PlainGraphicalElement;
import com.beldetia.noam.tools.model.builders.customizable.BuilderContext;
import com.beldetia.noam.tools.model.builders.customizable.configurators.Configurator;

/**
 * Sets the line style of a graphical element, given as the model's style or as the input format's
 * value, which the context's line style converter turns into the model's style.
 */
public class LineStyleConfigurator implements Configurator<PlainGraphicalElement> {

    private final LineStyle lineStyle;

    public LineStyleConfigurator(LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    public LineStyleConfigurator(BuilderContext builderContext, String lineStyle) {
        this(builderContext.getConverterFactory().getLineStyleConverter().convert(lineStyle));
    }

    @Override
    public void configure(PlainGraphicalElement target) {
        target.setLineStyle(lineStyle);
    }
}
