/*
 * Lets a builder receive its points one at a time.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.model.geom.Point;

public interface HavingPoints {
    void addPoint(Point point);
}
