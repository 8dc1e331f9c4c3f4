/*
 * Lets a builder accept a color parsed from the input.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

import com.beldetia.noam.model.graphical.Color;

public interface HavingColor {

    void setColor(Color color);

}
