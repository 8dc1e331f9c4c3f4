package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.ColorableGraphicalElement;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.model.graphical.PlainGraphicalElement;
import com.beldetia.noam.model.graphical.WithFill;
import com.beldetia.noam.tools.model.builders.customizable.BuilderContext;
import com.beldetia.noam.tools.model.builders.customizable.configurators.Configurator;

import java.util.Optional;

/**
 * Colors a graphical element with the color its CDXML object names: the color index is read while
 * the object is open and converted with the context's color converter when the element is
 * configured, so it resolves against the whole color table. The color goes to the line; a filled
 * object (a "Filled" graphic type or a solid fill) also gets it as its fill, black, the format's
 * foreground, when the object names no color.
 */
class CdxmlColorConfigurator implements Configurator<GraphicalElement> {

    private final BuilderContext builderContext;

    private String color;

    private boolean filled;

    CdxmlColorConfigurator(BuilderContext builderContext) {
        this.builderContext = builderContext;
    }

    /**
     * Sets the color index, as read from the color attribute.
     */
    void setColor(String color) {
        this.color = color;
    }

    void setFilled() {
        filled = true;
    }

    @Override
    public void configure(GraphicalElement target) {
        Optional<Color> lineColor = Optional.ofNullable(color)
                .map(value -> builderContext.getConverterFactory().getColorConverter().convert(value));
        lineColor.ifPresent(value -> {
            if (target instanceof PlainGraphicalElement plain) {
                plain.setLineColor(value);
            } else if (target instanceof ColorableGraphicalElement colorable) {
                colorable.setLineColor(value);
            }
        });
        if (filled) {
            Color fillColor = lineColor.orElse(Color.BLACK);
            if (target instanceof WithFill withFill) {
                withFill.setFillColor(fillColor);
            } else if (target instanceof ColorableGraphicalElement colorable) {
                colorable.setFillColor(fillColor);
            }
        }
    }
}
