/*
 * Builds an ellipse from the four-point bounding rectangle made by the base class, then applies
 * the stroke and, if one was set, the fill color.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.Ellipse;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.Rectangle;

import java.util.Optional;

public class EllipseBuilder extends FillableRectangleBasedBuilder<Ellipse> {

  private static final Logger LOGGER = LoggerFactory.getLogger(EllipseBuilder.class);


  public EllipseBuilder(GraphicalElementFactory graphicalElementFactory) {
    super(graphicalElementFactory, "ellipse");
  }

  @Override
  protected boolean preliminaryChecksPassed() {
    return true;
  }

  @Override
  protected Optional<Ellipse> build(Rectangle bounds) {
    if (null == id) {
      LOGGER.warn("Ellipse id is missing. Skipping arrow creation.");
      return Optional.empty();
    }

    Ellipse ellipse = graphicalElementFactory.createEllipse(id, bounds);
    addStrokeTo(ellipse);
    addFillColorTo(ellipse);
    return Optional.of(ellipse);
  }
}
