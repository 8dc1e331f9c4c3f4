package com.beldetia.noam.tools.model.builders.customizable.graphical.configurators.textbox;

import com.beldetia.noam.model.graphical.TextBox;
import com.beldetia.noam.tools.model.builders.customizable.configurators.Configurator;

/**
 * Marks a text box as resized to fit its text.
 */
public class AutoResizeConfigurator implements Configurator<TextBox> {

    @Override
    public void configure(TextBox target) {
        target.setAutoResize();
    }
}
