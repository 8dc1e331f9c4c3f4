/*
 * Contract for builders that accept a single Color to apply.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.graphical.Color;

public interface HavingColor {
    void setColor(Color color);
}
