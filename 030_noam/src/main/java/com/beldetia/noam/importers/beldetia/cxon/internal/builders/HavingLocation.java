/*
 * Lets a builder accept a point location from the input.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

import com.beldetia.noam.model.geom.Point;

public interface HavingLocation {

    void setLocation(Point location);
}
