/*
 * Gathers the points for graphical elements whose geometry comes from a fixed number of locations,
 * and caps how many are kept. Subclasses choose the cap: LineBuilder uses 2 and the
 * rectangle-based builders use 4.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.importers.beldetia.cxon.internal.builders.HavingLocation;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for those builders that use {@link Point}s to create the given object.
 */
public abstract class PointListBasedGraphicalObjectBuilder<T extends GraphicalElement> extends GraphicalObjectBuilder<T> implements HavingLocation {

  private static final Logger LOGGER = LoggerFactory.getLogger(PointListBasedGraphicalObjectBuilder.class);

  protected final List<Point> points;
  /**
   * Upper bound on stored points only; the subclasses check the minimum in build().
   */
  protected final int maxListSize;

  PointListBasedGraphicalObjectBuilder(GraphicalElementFactory graphicalElementFactory, String shapeNameForLogging, int maxListSize) {
    super(graphicalElementFactory, shapeNameForLogging);
    this.maxListSize = maxListSize;
    this.points = new ArrayList<>();
  }

  @Override
  public void setLocation(Point location) {
    // Points are kept in call order and the first ones win. Any call past the cap is logged and
    // discarded, so with a cap of 4 the fifth point is dropped.
    if (points.size() >= maxListSize) {
      LOGGER.warn("There are only {} points allowed for {}. Adding point {} ignored.", maxListSize, shapeNameForLogging, location);
    } else {
      points.add(location);
    }
  }
}
