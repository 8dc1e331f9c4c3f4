/*
 * Shape defined by an ordered list of points.
 */
package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.geom.Point;

import java.util.List;

public interface NOAMPolyLine extends NOAMShape {

    List<Point> getPoints();
}
