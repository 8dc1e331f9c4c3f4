/*
 * Single-method contract mapping one point to another.
 */
package com.beldetia.noam.tools.geom;

import com.beldetia.noam.model.geom.Point;

public interface Transform {
    Point transform(Point p);
}
