/*
 * Lets a builder receive line color and thickness independently of its concrete type.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.model.graphical.Color;

public interface HavingStroke {
    void setLineColor(Color color);

    void setLineThickness(double lineThickness);
}
