/*
 * Shared base for the graphical builders. It holds the element id taken from setRefId, the
 * GraphicalElementFactory used to create shapes, and optional stroke values. Subclasses gather
 * their own geometry and create the element in build(), then call addStrokeTo so the stroke is
 * copied onto it.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.importers.beldetia.cxon.internal.builders.Builder;
import com.beldetia.noam.importers.beldetia.cxon.internal.builders.HavingRefId;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.Shape;

abstract class GraphicalObjectBuilder<T extends GraphicalElement> implements HavingStroke, Builder<T>, HavingRefId {

  /**
   * Set by setRefId; the subclasses check it for null and skip creation when it is missing.
   */
  protected String id;

  private static final Logger LOGGER = LoggerFactory.getLogger(GraphicalObjectBuilder.class);

  protected final GraphicalElementFactory graphicalElementFactory;
  protected final String shapeNameForLogging;
  /**
   * Boxed so that null marks a thickness that was never set, which addStrokeTo then leaves alone.
   */
  protected Double lineThickness;
  protected Color lineColor;



  GraphicalObjectBuilder(GraphicalElementFactory graphicalElementFactory, String shapeNameForLogging) {
    this.graphicalElementFactory = graphicalElementFactory;
    this.shapeNameForLogging = shapeNameForLogging;
  }

  @Override
  public void setRefId(String refId) {
    this.id = refId;
  }

  @Override
  public void setLineColor(Color color) {
    this.lineColor = color;
  }

  @Override
  public void setLineThickness(double lineThickness) {
    this.lineThickness = lineThickness;
  }

  /**
   * Call this method in build() after creating the specific shape by this builder.
   * @param shape the element to add to.
   */
  protected void addStrokeTo(Shape shape) {
    // Unset values are only logged at info level, and the shape's own value is not touched.
    if (null == lineThickness) {
      LOGGER.info("No line thickness is set on {}.", shapeNameForLogging);
    } else {
      shape.setLineThickness(lineThickness);
    }
    if (null == lineColor) {
      LOGGER.info("No line color is set on {}.", shapeNameForLogging);
    } else {
      shape.setLineColor(lineColor);
    }
  }
}
