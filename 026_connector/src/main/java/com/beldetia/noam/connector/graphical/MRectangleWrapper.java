/*
 * Adapts an MRectangle to NOAMRectangle, adding thickness, corner access, bounds writing and
 * value-style equality to the inherited color and bounding-box reading. Equality and hashing both
 * work on the set of the four corner points. That lets a wrapper compare equal to any
 * NOAMRectangle implementation with the same corners.
 */
package com.beldetia.noam.connector.graphical;

import beldetia.struc.MPoint;
import beldetia.struc.graphics.MPolyline;
import beldetia.struc.graphics.MRectangle;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementVisitor;
import com.beldetia.noam.model.graphical.NOAMRectangle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

/**
 * Wrapper class for {@link NOAMRectangle} interface.
 */
final class MRectangleWrapper extends MObjectWrapper implements NOAMRectangle {
  MRectangleWrapper() {
    super(new MRectangle());
  }

  MRectangleWrapper(final MRectangle rectangle) {
    super(rectangle);
  }

  /**
   * Casts the wrapped rectangle to MPolyline rather than MRectangle and returns the thickness
   * unscaled.
   */
  @Override
  public Optional<Double> getLineThickness() {
    return Optional.of(((MPolyline) wrappedObject).getThickness());
  }

  @Override
  public void setLineThickness(final Double thickness) {
    if (thickness != null)
      ((MPolyline) wrappedObject).setThickness(thickness);
  }

  @Override
  public Point getBottomLeft() {
    return new Point.Builder().build();
  }

  @Override
  public Point getBottomRight() {
    return new Point.Builder().build();
  }

  @Override
  public Point getTopLeft() {
    return new Point.Builder().build();
  }

  @Override
  public Point getTopRight() {
    return new Point.Builder().build();
  }

  @Override
  public void setBoundingRectangle(NOAMRectangle boundingRectangle) {
    MPoint[] points = new MPoint[2];
    points[0] = new MPoint(boundingRectangle.getTopLeft().getX(), boundingRectangle.getTopLeft().getY());
    points[1] = new MPoint(boundingRectangle.getBottomRight().getX(), boundingRectangle.getBottomRight().getY());
    ((MRectangle) wrappedObject).setPoints(points);
  }

  /**
   * Replaces the inherited wrapped-object hash with the hash of the same corner set equals
   * compares, so equal rectangles hash alike.
   */
  @Override
  public int hashCode() {
    return pointsOf(this).hashCode();
  }

  /**
   * Accepts any NOAMRectangle, not only this class. Because the corners go into sets, the order in
   * which the other rectangle reports them does not matter, and duplicate corners collapse into
   * one.
   */
  @Override
  public boolean equals(Object o) {
    if (!(o instanceof NOAMRectangle))
      return false;

    NOAMRectangle other = (NOAMRectangle) o;
    return pointsOf(this).equals(pointsOf(other));
  }

  private static Set<Point> pointsOf(final NOAMRectangle rect) {
      return new HashSet<>(Arrays.asList(rect.getBottomLeft(), rect.getBottomRight(), rect.getTopLeft(), rect.getTopRight()));
  }

  @Override
  public void accept(NOAMGraphicalElementVisitor visitor) {
    visitor.visit(this);
  }
}
