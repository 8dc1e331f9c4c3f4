/*
 * Shared base for graphical converters. Type matching and casting are driven by the class that
 * each subclass names, and helpers copy colours, scaled thickness and the dash style onto the
 * result. setDocument does nothing here; only converters that need document state override it.
 */
package com.beldetia.noam.connector.explore.graphical;

import beldetia.struc.DPoint3;
import beldetia.struc.MObject;
import beldetia.struc.graphics.MPolyline;

import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.NOAMGraphicalElement;
import com.beldetia.noam.model.graphical.NOAMShape;

import java.util.Optional;

abstract class GraphicalConverterBase<S extends NOAMGraphicalElement, D extends MObject>
    implements GraphicalConverter<S, D> {

    protected static final double DEFAULT_SCALE = 28.;

    @Override
    public boolean canAccept(NOAMGraphicalElement noamGraphicalElement) {
        // isAssignableFrom on the runtime class means subclasses of the named class are accepted
        // too. A null element throws NullPointerException.
        return getNoamClass().isAssignableFrom(noamGraphicalElement.getClass());
    }

    @Override
    public Optional<D> accept(NOAMGraphicalElement noamGraphicalElement) {
        // Class.cast throws ClassCastException for an element that canAccept would reject, so
        // check canAccept first.
        final S cast = getNoamClass().cast(noamGraphicalElement);
        return convert(cast);
    }

    @Override
    public void setDocument(NOAMChemicalDocument noamDocument) {
        // intentionally empty
    }

    protected abstract Class<? extends S> getNoamClass();

    // Methods to avoid code repetition in dervied classes

    void setShapeProperties(NOAMShape source, MObject result) {
        // Absent colours are passed on as null.
        result.setLineColor(source.getLineColor().orElse(null));
        result.setBackground(source.getFillColor().orElse(null));
    }

    void setPolyLineProperties(NOAMShape source, MPolyline result) {
        // Worked example: a thickness of 2.8 becomes 2.8 / 28 * 1.54 = 0.154. With no thickness,
        // the result keeps its own value.
        source.getLineThickness()
            // Scale thickness by the default scale and the bond length
            .map(thickness -> (thickness / DEFAULT_SCALE) * 1.54)
            .ifPresent(result::setThickness);
        source.getLineStyle().ifPresent(lineStyle -> setLineStyle(lineStyle, result));
    }

    private void setLineStyle(NOAMShape.LineStyle lineStyle, MPolyline result) {
        // Only DASH changes anything, ORing 32 into both ends' arrow flags; other styles leave the
        // flags as they were.
        if (lineStyle == NOAMShape.LineStyle.DASH) {
            result.setArrowFlags(1, result.getArrowFlags(1) | 32);
            result.setArrowFlags(0, result.getArrowFlags(0) | 32);
        }
    }

    DPoint3 convertPoint(Point position) {
        return new DPoint3(position.getX(), position.getY(), position.getZ());
    }

}
