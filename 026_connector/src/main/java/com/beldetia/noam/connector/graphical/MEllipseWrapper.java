/*
 * Adapts an MEllipse to the NOAMEllipse model. Line color, fill color and bounding-box reading
 * come from MObjectWrapper, and this class adds thickness and bounds writing on the wrapped
 * object. accept hands visitors the ellipse overload.
 */
package com.beldetia.noam.connector.graphical;

import beldetia.struc.MPoint;
import beldetia.struc.graphics.MEllipse;

import com.beldetia.noam.model.graphical.NOAMEllipse;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementVisitor;
import com.beldetia.noam.model.graphical.NOAMRectangle;

import java.util.Optional;

/**
 * Wrapper class for {@link NOAMEllipse} interface.
 */
final class MEllipseWrapper extends MObjectWrapper implements NOAMEllipse {
  MEllipseWrapper() {
    super(new MEllipse());
  }

  MEllipseWrapper(final MEllipse polyline) {
    super(polyline);
  }

  @Override
  public Optional<Double> getLineThickness() {
    return Optional.of(((MEllipse) wrappedObject).getThickness());
  }

  /**
   * A null thickness is ignored, so the ellipse keeps its current value; any other value is stored
   * as given, unscaled.
   */
  @Override
  public void setLineThickness(final Double thickness) {
    if (thickness != null)
      ((MEllipse) wrappedObject).setThickness(thickness);
  }

  /**
   * Only the top-left and bottom-right corners are stored, as x and y without z; the rectangle and
   * its corners must be non-null.
   */
  @Override
  public void setBoundingRectangle(NOAMRectangle boundingRectangle) {
    MPoint[] points = new MPoint[2];
    points[0] = new MPoint(boundingRectangle.getTopLeft().getX(), boundingRectangle.getTopLeft().getY());
    points[1] = new MPoint(boundingRectangle.getBottomRight().getX(), boundingRectangle.getBottomRight().getY());
    ((MEllipse) wrappedObject).setPoints(points);
  }

  @Override
  public void accept(NOAMGraphicalElementVisitor visitor) {
    visitor.visit(this);
  }
}
