/*
 * Contract for builders taking separate start and end Point locations.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.geom.Point;

public interface HavingEndpointLocations {
  void setStartLocation(Point location);
  void setEndLocation(Point location);
}
