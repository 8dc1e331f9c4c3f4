package com.beldetia.noam.tools.model.builders.customizable.customizers.atom;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.display.CustomDisplayProperties;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.tools.model.builders.customizable.customizers.CustomStereoSettingsSettable;

/**
 * Sets where and in which color the stereo label of every atom it customizes is shown; a setting
 * left unset is not touched.
 */
public class AtomStereoSettingsCustomizer implements AtomCustomizer, CustomStereoSettingsSettable {

    private Point location;

    private Color color;

    @Override
    public void setLocation(Point location) {
        this.location = location;
    }

    @Override
    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public void customize(Atom target, CustomDisplayProperties displayProperties) {
        if (null != location) {
            displayProperties.setStereoLocation(target, location);
        }
        if (null != color) {
            displayProperties.setStereoLabelColor(target, color);
        }
    }
}
