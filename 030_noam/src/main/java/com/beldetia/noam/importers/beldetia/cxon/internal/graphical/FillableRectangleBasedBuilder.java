package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.ColorableGraphicalElement;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.Shape;

/**
 * Adds an optional fill colour to rectangle-based shapes. Subclasses must call addFillColorTo
 * themselves.
 */
abstract class FillableRectangleBasedBuilder<T extends Shape> extends RectangleBasedGraphicalObjectBuilder<T> implements HavingFillColor {

  private Color fillColor;

  FillableRectangleBasedBuilder(GraphicalElementFactory graphicalElementFactory, String shapeNameForLogging) {
    super(graphicalElementFactory, shapeNameForLogging);
  }

  @Override
  public void setFillColor(Color fillColor) {
    this.fillColor = fillColor;
  }

  /**
   * Call this method in build(Rectangle) after creating the specific shape by this builder.
   * @param element the element to add fillColor to.
   */
  protected void addFillColorTo(ColorableGraphicalElement element) {
    // With no fill colour set, the element keeps whatever fill it was created with.
    if (null != fillColor) {
      element.setFillColor(fillColor);
    }
  }
}
