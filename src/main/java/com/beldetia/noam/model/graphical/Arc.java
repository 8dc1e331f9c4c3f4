package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.geom.EllipseParams;
import com.beldetia.noam.model.geom.Point;

/**
 * An elliptical arc from a start to an end point.
 */
public interface Arc extends WithLine {

    Point getStart();

    Point getEnd();

    EllipseParams getArcParams();
}
