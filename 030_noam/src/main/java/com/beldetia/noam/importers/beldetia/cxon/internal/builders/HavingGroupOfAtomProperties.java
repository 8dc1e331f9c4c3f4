/*
 * Lets a builder take a label font and separate colors for charge, map and stereo marks shared by
 * a group of atoms.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

import com.beldetia.noam.model.display.FontWrapper;
import com.beldetia.noam.model.graphical.Color;

/**
 * Interface to build common atom properties.
 *
 */
public interface HavingGroupOfAtomProperties {

    void setLabelFont(FontWrapper labelFont);

    void setChargeColor(Color chargeColor);

    void setMapColor(Color mapColor);

    void setStereoColor(Color stereoColor);
}
