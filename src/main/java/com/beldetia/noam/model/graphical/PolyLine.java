package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.geom.Point;

import java.util.List;

/**
 * Connected series of line segments
 */
public interface PolyLine extends Shape {

    /**
     * @return line end points
     */
    List<Point> getPoints();

}
