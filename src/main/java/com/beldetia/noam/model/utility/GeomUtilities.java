/*
 * Treats Points as vectors from the origin for arithmetic, and tests angles and collinearity in
 * the XY plane. The public getAngle and areEndsInCorrectOrder take each point relative to a
 * reference, flatten it with planarProject, scale it to unit length, then hand the unit vectors to
 * the private getAngle.
 */
package com.beldetia.noam.model.utility;

import com.beldetia.noam.model.geom.Point;

public class GeomUtilities {

  private GeomUtilities() {
    //utility class
  }

  public static Point vector(Point from, Point to) {
    return new Point(to.getX() - from.getX(), to.getY() - from.getY(), to.getZ() - from.getZ());
  }

  public static Point vector(Point vector, double multiplier) {
    return new Point(vector.getX() * multiplier, vector.getY() * multiplier, vector.getZ() * multiplier);
  }

  /**
   * Maps (x, y, z) to (y, -x, -z), so (1, 0, 0) becomes (0, -1, 0), a clockwise quarter turn in
   * XY.
   */
  public static Point rotate90(Point vector) {
    return new Point(vector.getY(), -vector.getX(), -vector.getZ());
  }

  public static double length(Point vector) {
    return Point.ORIGO.distance(vector);
  }

  public static Point sum(Point vectorA, Point vectorB) {
    return new Point(vectorA.getX() + vectorB.getX(), vectorA.getY() + vectorB.getY(), vectorA.getZ() + vectorB.getZ());
  }

  /**
   * A zero-length vector makes the multiplier a division by zero, so the result has non-finite
   * coordinates.
   */
  public static Point normalize(Point vector, double desiredLength) {
    return vector(vector, desiredLength / length(vector));
  }

  /**
   * Sums, then scales by 1/count: (0,0,0) and (2,4,0) sum to (2,4,0), halved to (1,2,0).
   */
  public static Point center(Point... points) {
    Point sum = Point.ORIGO;
    for (Point point : points) {
      sum = sum(sum, point);
    }
    return vector(sum, 1d / points.length);
  }

  public static Point planarProject(Point point) {
    return new Point(point.getX(), point.getY());
  }

  public static boolean areEndsInCorrectOrder(Point referencePoint, Point start, Point mid, Point end1, Point end2) {
    Point s1 = normalize(planarProject(GeomUtilities.vector(referencePoint, start)), 1d);
    Point m1 = normalize(planarProject(GeomUtilities.vector(referencePoint, mid)), 1d);
    Point e1 = normalize(planarProject(GeomUtilities.vector(referencePoint, end1)), 1d);
    Point e2 = normalize(planarProject(GeomUtilities.vector(referencePoint, end2)), 1d);

    double angle1 = getAngle(s1, m1, e1);
    double angle2 = getAngle(s1, m1, e2);

    // Both ends must lie on the same side of start and mid; an angle of exactly zero passes this
    // check.
    if ((angle1 < 0 && angle2 > 0) || (angle1 > 0 && angle2 < 0)) {
      throw new IllegalArgumentException("Potential endpoints are on different side of start and mid");
    }

    return Math.abs(angle1) < Math.abs(angle2);
  }

  public static double getAngle(Point referencePoint, Point start, Point mid, Point end) {
    Point s1 = normalize(planarProject(GeomUtilities.vector(referencePoint, start)), 1d);
    Point m1 = normalize(planarProject(GeomUtilities.vector(referencePoint, mid)), 1d);
    Point e1 = normalize(planarProject(GeomUtilities.vector(referencePoint, end)), 1d);

    return getAngle(s1,m1,e1);
  }

  /**
   * Finds the unsigned angle r between start and end, then the signs of getYof for mid and for the
   * origin pick among r - 360, -r, r and 360 - r.
   */
  private static double getAngle(Point start, Point mid, Point end) {
    Point origin = Point.ORIGO;
    double a = origin.distance(start);
    double b = origin.distance(end);
    double c = start.distance(end);

    // Law of cosines in degrees; with unit vectors a = b = 1, so c = √2 gives acos(0) = 90.
    double r = Math.acos((a * a + b * b - c * c) / (2 * a * b)) * 180.0 / Math.PI;
    CartesianPlane2D coordinatePlane = new CartesianPlane2D(start, end);
    if (coordinatePlane.getYof(mid) < 0) {
      if (coordinatePlane.getYof(origin) < 0) {
        return r - 360;
      }

      return -r;
    }

    if (coordinatePlane.getYof(origin) < 0) {
      return r;
    }

    return 360.0 - r;
  }

  /**
   * Collinear when one distance plus another minus the third is below epsilon: (0,0),(1,0),(2,0)
   * give 1 + 1 - 2 = 0.
   */
  public static boolean areOnTheSameLine(Point a, Point b, Point c, double epsilon) {
    double d1 = a.distance(b);
    double d2 = a.distance(c);
    double d3 = b.distance(c);

    return d1 + d2 - d3 < epsilon || d2 + d3 - d1 < epsilon || d3 + d1 - d2 < epsilon;
  }

}
