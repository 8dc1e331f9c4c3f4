/*
 * Adapts one MPolyline to several NOAM models at once: polyline, polygon, arrow and arc all read
 * the same point list, with the tail at point 0 and the head at the last point. Arrow-end settings
 * use index 0 for the tail and 1 for the head, and new flag bits are ORed into the existing flags
 * rather than replacing them. Thickness and tail sizes cross the boundary through DEFAULT_SCALE,
 * and the arc is stored only as an angle between tail and head.
 */
package com.beldetia.noam.connector.graphical;

import beldetia.struc.MPoint;
import beldetia.struc.graphics.MPolyline;

import com.beldetia.noam.model.geom.Arc;
import com.beldetia.noam.model.geom.Arc2D;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.NOAMArc;
import com.beldetia.noam.model.graphical.NOAMArrow;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementVisitor;
import com.beldetia.noam.model.graphical.NOAMPolyLine;
import com.beldetia.noam.model.graphical.NOAMPolygon;
import com.beldetia.noam.model.graphical.NOAMRectangle;
import com.beldetia.noam.model.graphical.NOAMShape;
import com.beldetia.noam.model.utility.GeomUtilities;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Wrapper class for {@link NOAMPolyLine}, {@link NOAMArrow}, {@link NOAMArc} interfaces.
 */
final class MPolylineWrapper
        extends MObjectWrapper
        implements NOAMPolyLine, NOAMArrow, NOAMPolygon, NOAMArc {

  /**
   * Sizes passed to setLineThickness and the tail setters are divided by this. getLineThickness
   * scales the stored thickness back; the other getters return the stored values.
   */
  private static final double DEFAULT_SCALE = 28.0;

  MPolylineWrapper() {
    super(new MPolyline());
  }

  MPolylineWrapper(final MPolyline polyline) {
    super(polyline);
  }

  /**
   * Reverses setLineThickness: a stored 1.54 reads back as 1.54 / 1.54 * 28 = 28.
   */
  @Override
  public Optional<Double> getLineThickness() {
    return Optional.of(((MPolyline) wrappedObject).getThickness() / 1.54 * DEFAULT_SCALE);
  }

  /**
   * Null leaves the thickness unchanged; 28 is stored as 28 / 28 * 1.54 = 1.54.
   */
  @Override
  public void setLineThickness(final Double thickness) {
    if (thickness != null) {
      ((MPolyline) wrappedObject).setThickness(thickness / DEFAULT_SCALE * 1.54);
    }
  }

  /**
   * Copies each point's x, y and z into a new Point in a new list, so changes to the returned list
   * do not reach the polyline.
   */
  @Override
  public List<Point> getPoints() {
    return Arrays.asList(((MPolyline) wrappedObject).getPoints())
            .stream()
            .map(p -> new Point.Builder().withX(p.getLocation().x)
                              .withY(p.getLocation().y)
                              .withZ(p.getLocation().z).build())
            .collect(Collectors.toList());
  }

  /**
   * Needs at least one point; with a single point the head and tail are the same point.
   */
  @Override
  public Point getHead() {
    MPoint head = ((MPolyline) wrappedObject).getPoint(((MPolyline) wrappedObject).getPointCount() - 1);
    return new Point.Builder().withX(head.getLocation().x).withY(head.getLocation().y).withZ(head.getLocation().z)
            .build();
  }

  @Override
  public Point getTail() {
    MPoint tail = ((MPolyline) wrappedObject).getPoint(0);
    return new Point.Builder().withX(tail.getLocation().x).withY(tail.getLocation().y).withZ(tail.getLocation().z)
            .build();
  }

  /**
   * The inherited setter stores nothing. Only DASH changes the polyline, and other styles leave
   * the arrow flags as they are.
   */
  @Override
  public void setLineStyle(LineStyle lineStyle) {
    super.setLineStyle(lineStyle);
    if (lineStyle == LineStyle.DASH) {
      // mark both ends as dashed
      ((MPolyline) wrappedObject).setArrowFlags(1, ((MPolyline) wrappedObject).getArrowFlags(1) | 32);
      ((MPolyline) wrappedObject).setArrowFlags(0, ((MPolyline) wrappedObject).getArrowFlags(0) | 32);
    } 
  }

  @Override
  public ArrowType getArrowType() {
    return ArrowType.SINGLE;
  }

  @Override
  public double getHeadLength() {
    return ((MPolyline) wrappedObject).getArrowLength(1);
  }

  @Override
  public double getHeadWidth() {
    return ((MPolyline) wrappedObject).getArrowWidth(1);
  }

  /**
   * A tail length of 14 is stored as 14 / 28 = 0.5.
   */
  @Override
  public void setTailLength(double tailLength) {
    MPolyline mPolyline = ((MPolyline) wrappedObject);
    mPolyline.setArrowFlags(0, mPolyline.getArrowFlags(1) | 1);
    mPolyline.setArrowLength(0, tailLength/DEFAULT_SCALE);
  }

  @Override
  public void setTailWidth(double tailWidth) {
    MPolyline mPolyline = ((MPolyline) wrappedObject);
    mPolyline.setArrowFlags(0, mPolyline.getArrowFlags(1) | 1);
    mPolyline.setArrowWidth(0, tailWidth/DEFAULT_SCALE);
  }

  /**
   * Empty unless the polyline reports itself as an arrow, so a tail length set on a non-arrow
   * polyline reads back as empty.
   */
  @Override
  public Optional<Double> getTailLength() {
    MPolyline mPolyline = ((MPolyline) wrappedObject);
    if (!mPolyline.isArrow())
      return Optional.empty();

    return Optional.of(mPolyline.getArrowLength(0));
  }

  @Override
  public Optional<Double> getTailWidth() {
    MPolyline mPolyline = ((MPolyline) wrappedObject);
    if (!mPolyline.isArrow())
      return Optional.empty();

    return Optional.of(mPolyline.getArrowWidth(0));
  }

  /**
   * The arc must be an Arc2D or the cast throws ClassCastException. Only its angle is kept, since
   * the endpoints come from the tail and head points.
   */
  @Override
  public void setArc(final Arc arc) {
      MPolyline mPolyline = ((MPolyline) wrappedObject);
      mPolyline.setArcAngle(GeomUtilities.getArcAngle((Arc2D) arc));
  }

  /**
   * A zero angle or a tail equal to the head leaves no arc to rebuild, so empty is returned.
   * Otherwise the arc runs from tail to head with the stored angle, rebuilt on each call.
   */
  @Override
  public Optional<Arc> getArc() {
    MPolyline mPolyline = ((MPolyline) wrappedObject);
    if (0 == mPolyline.getArcAngle() || getTail().equals(getHead()))
      return Optional.empty();

    return Optional.of(GeomUtilities.createArc(getTail(), getHead(), mPolyline.getArcAngle()));
  }

  @Override
  public void setBoundingRectangle(NOAMRectangle boundingRectangle) {
  }

  /**
   * Matches by name, so every head type whose name contains HALF sets the flag, and any other type
   * changes nothing.
   */
  @Override
  public void setArrowHeadType(NOAMArrow.ArrowHeadType arrowHeadType) {
    if (arrowHeadType.name().contains("HALF")) {
      // half arrow head flag on the head, and on the tail if it has flags
      MPolyline mPolyline = ((MPolyline) wrappedObject);
      mPolyline.setArrowFlags(1, mPolyline.getArrowFlags(1) | 2);
      if (mPolyline.getArrowFlags(0) != 0) {
        mPolyline.setArrowFlags(0, mPolyline.getArrowFlags(0) | 2);
      }
    }
  }

  @Override
  public Optional<ArrowHeadType> getArrowHeadType() {
    return Optional.empty();
  }

  @Override
  public void accept(NOAMGraphicalElementVisitor visitor) {
    visitor.visit(this);
  }
}
