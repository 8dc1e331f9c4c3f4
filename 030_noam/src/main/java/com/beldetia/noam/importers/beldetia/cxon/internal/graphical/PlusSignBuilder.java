/*
 * Builds a plus sign inside the four-point bounding rectangle and applies the stroke; no fill is
 * used.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.PlusSign;
import com.beldetia.noam.model.graphical.Rectangle;

import java.util.Optional;

public class PlusSignBuilder extends RectangleBasedGraphicalObjectBuilder<PlusSign> {

  private static final Logger LOGGER = LoggerFactory.getLogger(PlusSignBuilder.class);

  public PlusSignBuilder(GraphicalElementFactory graphicalElementFactory) {
    super(graphicalElementFactory, "plusSign");
  }

  @Override
  protected boolean preliminaryChecksPassed() {
    // Unlike the bracket and ellipse builders, this one checks the id here, before the bounding
    // rectangle is created, so no rectangle is made for an element that will be skipped.
    if (null == id) {
      LOGGER.warn("PlusSign id is missing. Skipping plusSign creation.");
      return false;
    }
    return true;
  }

  @Override
  protected Optional<PlusSign> build(Rectangle bounds) {
    PlusSign plusSign = graphicalElementFactory.createPlusSign(id, bounds);
    addStrokeTo(plusSign);
    return Optional.of(plusSign);
  }

}
