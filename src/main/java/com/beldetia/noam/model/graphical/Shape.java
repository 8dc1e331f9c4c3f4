package com.beldetia.noam.model.graphical;

import java.util.Optional;

/**
 * This interface does not imply any geometric information about the shape. The geometry is derived from the graphical
 * elements which compose the shape. The shape's dimensions and position is the bounding rectangle of those graphical
 * objects. Note, that the bounding rectangle of the shape is not the same as the bounding rectangle derived from its
 * graphical objects. The outer shall contain the inner.
 */
public interface Shape extends ColorableGraphicalElement {

    /**
     * Thickness, style and bounding rectangle are all optional. An empty result means the value
     * was never set, or was cleared with null in DefaultShape.
     */
    Optional<Double> getLineThickness();

    void setLineThickness(Double thickness);

    Optional<LineStyle> getLineStyle();

    void setLineStyle(LineStyle lineStyle);

    Optional<Rectangle> getBoundingRectangle();

    /**
     * It has a lifecycle, meaning that it can be changed. If this rectangle gets change, fit all the graphical elements
     * inside of it. if any of the graphical elements gets changed, then this bounding rectangle is not refitted.
     *
     * @param boundingRectangle the new bounding rectangle of the shape
     */
    void setBoundingRectangle(Rectangle boundingRectangle);


    /**
     * If not set, its value is {@link LineStyle#SOLID}
     */
    enum LineStyle {
        /**
         * DefaultShape returns empty rather than SOLID when no style is set, so callers must apply
         * the SOLID default themselves.
         */
        SOLID, DASH, DOT, DASH_DOT
    }


}
