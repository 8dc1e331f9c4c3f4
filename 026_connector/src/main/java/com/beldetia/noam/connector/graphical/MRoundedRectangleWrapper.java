/*
 * Adapts an MRoundedRectangle to NOAMRoundedRectangle, adding thickness, corner-arc size and
 * bounds writing to the color and bounding-box behavior inherited from MObjectWrapper. Every read
 * and write goes straight to the wrapped object, unscaled.
 */
package com.beldetia.noam.connector.graphical;

import beldetia.struc.MPoint;
import beldetia.struc.graphics.MRoundedRectangle;

import com.beldetia.noam.model.graphical.NOAMGraphicalElementVisitor;
import com.beldetia.noam.model.graphical.NOAMRectangle;
import com.beldetia.noam.model.graphical.NOAMRoundedRectangle;

import java.util.Optional;

/**
 * Wrapper class for {@link NOAMRoundedRectangle} interface.
 */
final class MRoundedRectangleWrapper extends MObjectWrapper implements NOAMRoundedRectangle {
  MRoundedRectangleWrapper() {
    super(new MRoundedRectangle());
  }

  MRoundedRectangleWrapper(final MRoundedRectangle rectangle) {
    super(rectangle);
  }

  @Override
  public Optional<Double> getLineThickness() {
    return Optional.of(((MRoundedRectangle) wrappedObject).getThickness());
  }

  /**
   * Null is ignored and the current thickness kept.
   */
  @Override
  public void setLineThickness(final Double thickness) {
    if (thickness != null)
      ((MRoundedRectangle) wrappedObject).setThickness(thickness);
  }

  /**
   * Returned as stored on the rounded rectangle, with no conversion or scaling.
   */
  @Override
  public double getArcWidth() {
    return ((MRoundedRectangle) wrappedObject).getArcWidth();
  }

  @Override
  public double getArcHeight() {
    return ((MRoundedRectangle) wrappedObject).getArcHeight();
  }

  /**
   * Writes only top-left and bottom-right as x and y; z is dropped, and the rectangle must be
   * non-null.
   */
  @Override
  public void setBoundingRectangle(NOAMRectangle boundingRectangle) {
    MPoint[] points = new MPoint[2];
    points[0] = new MPoint(boundingRectangle.getTopLeft().getX(), boundingRectangle.getTopLeft().getY());
    points[1] = new MPoint(boundingRectangle.getBottomRight().getX(), boundingRectangle.getBottomRight().getY());
    ((MRoundedRectangle) wrappedObject).setPoints(points);
  }

  @Override
  public void accept(NOAMGraphicalElementVisitor visitor) {
    visitor.visit(this);
  }
}
