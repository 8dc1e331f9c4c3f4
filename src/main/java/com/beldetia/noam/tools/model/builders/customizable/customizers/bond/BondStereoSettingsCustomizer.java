package com.beldetia.noam.tools.model.builders.customizable.customizers.bond;

import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.display.CustomDisplayProperties;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.tools.model.builders.customizable.customizers.CustomStereoSettingsSettable;
import com.beldetia.noam.tools.model.builders.customizable.customizers.Customizer;

/**
 * Sets where and in which color the stereo label of every bond it customizes is shown; a setting
 * left unset is not touched.
 */
public class BondStereoSettingsCustomizer implements Customizer<BondLike>, CustomStereoSettingsSettable {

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
    public void customize(BondLike target, CustomDisplayProperties displayProperties) {
        if (null != location) {
            displayProperties.setStereoLocation(target, location);
        }
        if (null != color) {
            displayProperties.setStereoLabelColor(target, color);
        }
    }
}
