/*
 * Shares the matching, casting and styling logic of the graphical converters. canAccept tests the
 * element's class against getNoamClass, and accept casts to that class before calling convert. The
 * helpers copy colours, scale line thickness, add dashed flags, compute arc angles and convert
 * points. setDocument does nothing here; converters that need the document override it.
 */
package com.beldetia.noam.connector.converters.graphical;

import beldetia.struc.DPoint3;
import beldetia.struc.MObject;
import beldetia.struc.graphics.MPolyline;

import com.beldetia.noam.connector.CoreNoamAtomConversionUtils;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.geom.EllipseParams;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.model.graphical.LineStyle;
import com.beldetia.noam.model.graphical.Shape;
import com.beldetia.noam.model.graphical.WithFill;
import com.beldetia.noam.model.graphical.WithLine;

import java.awt.Color;
import java.util.Optional;

abstract class GraphicalConverterBase<S extends GraphicalElement, D extends MObject> implements GraphicalConverter<S, D> {

    /**
     * Divisor that maps model lengths to output lengths. For example, a thickness of 28 becomes 28
     * / 28 * 1.54 = 1.54.
     */
    protected static final double DEFAULT_SCALE = 28;

    @Override
    public boolean canAccept(GraphicalElement noamGraphicalElement) {
        // isAssignableFrom also accepts subclasses, so a converter for a base type matches all of
        // its subtypes.
        return getNoamClass().isAssignableFrom(noamGraphicalElement.getClass());
    }

    @Override
    public Optional<D> accept(GraphicalElement noamGraphicalElement) {
        // The cast succeeds only for elements that canAccept allowed; calling accept without that
        // check can throw ClassCastException.
        return convert(getNoamClass().cast(noamGraphicalElement));
    }
    
    @Override
    public void setDocument(ChemicalDocument noamDocument) {
      // by default do nothing
    }

    protected abstract Class<? extends S> getNoamClass();

    void setShapeProperties(Shape source, MObject result) {
        final Color lineColor = source.getLineColor().map(CoreNoamAtomConversionUtils::toAwtColor).orElse(null);
        // An absent colour is set as null rather than left unchanged.
        result.setLineColor(lineColor);

        final Color fillColor = source.getFillColor().map(CoreNoamAtomConversionUtils::toAwtColor).orElse(null);
        result.setBackground(fillColor);
    }

    void setPolyLineProperties(Shape source, MPolyline result) {
        source.getLineThickness()
	  .map(thickness -> thickness / DEFAULT_SCALE * 1.54)
	  .ifPresent(result::setThickness);
        source.getLineStyle().ifPresent(lineStyle -> setLineStyle(lineStyle, result));
    }

    /**
     * The same for the line-drawn elements (brackets, arcs, arrows, paths and bounded shapes); only
     * those with a fill carry a background.
     */
    void setShapeProperties(WithLine source, MObject result) {
        result.setLineColor(source.getLineColor().map(CoreNoamAtomConversionUtils::toAwtColor).orElse(null));
        // Elements without WithFill always get a null background.
        result.setBackground(source instanceof WithFill
                ? ((WithFill) source).getFillColor().map(CoreNoamAtomConversionUtils::toAwtColor).orElse(null)
                : null);
    }

    void setPolyLineProperties(WithLine source, MPolyline result) {
        source.getLineThickness()
          .map(thickness -> thickness / DEFAULT_SCALE * 1.54)
          .ifPresent(result::setThickness);
        // DASHED is the only line style that is mapped; others leave the flags untouched.
        source.getLineStyle().filter(LineStyle.DASHED::equals)
          .ifPresent(lineStyle -> setLineStyle(Shape.LineStyle.DASH, result));
    }

    private void setLineStyle(Shape.LineStyle lineStyle, MPolyline result) {
        // Only DASH changes anything, and it adds the dashed flag to both ends.
        if (lineStyle == Shape.LineStyle.DASH) {
	  // The bit is ORed in, so it keeps arrow type and half-head bits already set on each end.
	  result.setArrowFlags(1, result.getArrowFlags(1) | 0x20); // dashed
	  result.setArrowFlags(0, result.getArrowFlags(0) | 0x20); // dashed
	}
    }
    
    /**
     * The angle in degrees of the arc from start to end on the circle of the ellipse's semi-major
     * axis: the larger arc when the flag says so, negative for a negative sweep.
     */
    static double arcAngle(Point start, Point end, EllipseParams params) {
        final double chord = Math.hypot(end.getX() - start.getX(), end.getY() - start.getY());
        final double r = params.getSemiMajorAxis();
        // A chord of 1 with r 1 gives 2 * asin(0.5) = 60. min caps the ratio at 1, so a chord
        // longer than the diameter yields 180 instead of NaN, and r <= 0 also yields 180.
        double angle = r <= 0 ? 180 : Math.toDegrees(2 * Math.asin(Math.min(1, chord / (2 * r))));
        if (params.getLargeArc() == EllipseParams.LargeArcFlag.LARGER) {
            // The larger arc is the complement, so 60 becomes 300.
            angle = 360 - angle;
        }
        return params.getSweep() == EllipseParams.SweepFlag.NEGATIVE ? -angle : angle;
    }

    DPoint3 convertPoint(Point position) {
        return new DPoint3(position.getX(), position.getY(), position.getZ());
    }
}
