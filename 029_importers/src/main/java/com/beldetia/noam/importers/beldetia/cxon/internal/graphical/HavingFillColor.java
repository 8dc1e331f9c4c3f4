/*
 * Lets a builder receive a fill color independently of its concrete type.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.model.graphical.Color;

public interface HavingFillColor {
    void setFillColor(Color fillColor);
}
