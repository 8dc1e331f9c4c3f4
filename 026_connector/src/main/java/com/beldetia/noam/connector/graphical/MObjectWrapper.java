/*
 * Shared base for wrappers that expose a beldetia MObject through the NOAMShape model. It keeps
 * one wrapped object for its lifetime and forwards line and fill colors to it, reporting absent
 * colors as empty Optionals. Subclasses cast wrappedObject to their concrete type for thickness
 * and bounds writing, while the bounding rectangle is read here from the object's points. Equality
 * and hashing both delegate to the wrapped object.
 */
package com.beldetia.noam.connector.graphical;

import beldetia.struc.DPoint3;
import beldetia.struc.MObject;
import beldetia.struc.MPoint;
import beldetia.struc.graphics.MRectangle;

import com.beldetia.noam.model.graphical.NOAMRectangle;
import com.beldetia.noam.model.graphical.NOAMShape;

import java.awt.Color;
import java.util.Optional;

/**
 * Abstract wrapper class for {@link MObject}.
 */
abstract class MObjectWrapper implements NOAMShape {

  /**
   * Wrapped object to keep information about.
   */
  protected final MObject wrappedObject;

  MObjectWrapper(MObject polyline) {
    this.wrappedObject = polyline;
  }


  @Override
  public Optional<Color> getLineColor() {
    return Optional.ofNullable(wrappedObject.getLineColor());
  }

  @Override
  public void setLineColor(Color color) {
    wrappedObject.setLineColor(color);
  }

  @Override
  public Optional<LineStyle> getLineStyle() {
    return Optional.of(LineStyle.SOLID);
  }

  @Override
  public void setLineStyle(LineStyle lineStyle) {
  }

  @Override
  public Optional<Color> getFillColor() {
    return Optional.ofNullable(wrappedObject.getBackground());
  }

  @Override
  public void setFillColor(Color color) {
    wrappedObject.setBackground(color);
  }

  /**
   * Scans every point for the smallest and largest x and y, ignoring z: points (2,5) and (7,1)
   * give corners (2,1) and (7,5). With no points the corners stay at Double.MAX_VALUE and
   * -Double.MAX_VALUE.
   */
  @Override
  public Optional<NOAMRectangle> getBoundingRectangle() {
    double minX = Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    double maxY = -Double.MAX_VALUE;

    for (int i=0; i < wrappedObject.getPointCount(); ++i) {
      DPoint3 pointLocation = wrappedObject.getPoint(i).getLocation();
      minX = Math.min(minX, pointLocation.x);
      minY  = Math.min(minY, pointLocation.y);

      maxX = Math.max(maxX, pointLocation.x);
      maxY = Math.max(maxY, pointLocation.y);
    }
    MRectangle r = new MRectangle(new MPoint(minX, minY), new MPoint(maxX, maxY));
    return Optional.of(new MRectangleWrapper(r));
  }

  @Override
  public abstract void setBoundingRectangle(NOAMRectangle boundingRectangle);

  public MObject getWrappedObject() {
    return wrappedObject;
  }

  @Override
  public int hashCode() {
    return wrappedObject.hashCode();
  }

  /**
   * Requires exactly the same wrapper class, so wrappers of different classes are never equal even
   * around equal objects; hashCode stays consistent by also delegating.
   */
  @Override
  public boolean equals(Object o) {
    if (o == null || !o.getClass().equals(this.getClass()))
      return false;
    return (((MObjectWrapper) o).getWrappedObject()).equals(wrappedObject);
  }
}
