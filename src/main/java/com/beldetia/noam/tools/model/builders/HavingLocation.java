/*
 * Sets a location as a whole Point or one coordinate at a time.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.geom.Point;

public interface HavingLocation {
    void setLocation(Point location);

    void setX(double x);
    void setY(double y);
    void setZ(double z);
}
