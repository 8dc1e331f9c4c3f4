package com.beldetia.noam.tools.model.builders.customizable.customizers;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;

/**
 * A customizer that collects where and in which color a stereo label is shown.
 */
public interface CustomStereoSettingsSettable {

    void setLocation(Point location);

    void setColor(Color color);
}
