/*
 * Implemented by builders that receive bounds as individual points.
 */
package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.model.geom.Point;

public interface HavingBounds {

    void addBoundsPoint(Point point);
}
