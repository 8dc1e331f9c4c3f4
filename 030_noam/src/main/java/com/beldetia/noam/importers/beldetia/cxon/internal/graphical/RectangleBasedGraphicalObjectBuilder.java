package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.Rectangle;

import java.util.Optional;

abstract class RectangleBasedGraphicalObjectBuilder<T extends GraphicalElement> extends PointListBasedGraphicalObjectBuilder<T> {

  private static final Logger LOGGER = LoggerFactory.getLogger(RectangleBasedGraphicalObjectBuilder.class);

  private RectangleBasedGraphicalObjectBuilder(GraphicalElementFactory graphicalElementFactory, String shapeNameForLogging, int maxListSize) {
    super(graphicalElementFactory, shapeNameForLogging, maxListSize);
  }

  /**
   * Creates a new instance of this builder.
   * @param graphicalElementFactory the factory to use for creating graphical elements.
   * @param shapeNameForLogging name of the shape to use when appending log messages.
   */
  RectangleBasedGraphicalObjectBuilder(GraphicalElementFactory graphicalElementFactory, String shapeNameForLogging) {
    // Exactly four corner points are kept, because setLocation drops any beyond the fourth.
    this(graphicalElementFactory, shapeNameForLogging, 4);
  }

  @Override
  public final Optional<T> build() {
    if (!preliminaryChecksPassed()) {
      return Optional.empty();
    }
    // Subclass checks run first, so their warnings appear before this one.
    if (points.size() < 4) {
      LOGGER.warn("To create a (bounding) rectangle, at least 4 points are necessary. " +
          "There were {} points given, therefore {} creation is skipped.", this.points.size(), shapeNameForLogging);
      return Optional.empty();
    }
    // The factory receives the points in the order 3, 2, 0, 1. Changing the input order or this
    // mapping changes which corner is which.
    Rectangle bounds = graphicalElementFactory.createRectangle(id, points.get(3), points.get(2), points.get(0), points.get(1));
    return build(bounds);
  }

  /**
   * Checks performed by the subclass before the bounding rectangle is created.
   * @return true if the object may be built.
   */
  protected abstract boolean preliminaryChecksPassed();

  /**
   * Called only after preliminaryChecksPassed returned true and four points exist.
   */
  protected abstract Optional<T> build(Rectangle bounds);
}
