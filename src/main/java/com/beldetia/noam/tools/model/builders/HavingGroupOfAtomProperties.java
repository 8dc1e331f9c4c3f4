/*
 * Contract for builders taking display settings for a set of atoms: a label font plus charge, map
 * and stereo colours.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.graphical.Color;

public interface HavingGroupOfAtomProperties {
    void setLabelFont(NoamFont labelFont);
    void setChargeColor(Color chargeColor);
    void setMapColor(Color mapColor);
    void setStereoColor(Color stereoColor);
}
