/*
 * Rectangle given by its four corner points rather than origin and size.
 */
package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.geom.Point;

public interface NOAMRectangle extends NOAMShape {

    Point getBottomLeft();

    Point getBottomRight();

    Point getTopLeft();

    Point getTopRight();
}
