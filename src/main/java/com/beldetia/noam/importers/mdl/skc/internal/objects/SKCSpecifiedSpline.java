/*
 * Turns a parsed spline into a document graphic: the points in its point container become either a
 * plain path or a two-point arrow, styled with the inherited colour, pen width and line style. The
 * container is filled before applyTo runs, which reads it once to build the element.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.data.DataFactory;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.WithLine;

import java.util.List;

public class SKCSpecifiedSpline extends SKCArrow implements SKCPointContainerHolder {

    private SKCPointContainer pointContainer = new SKCPointContainer();

    @Override
    public SKCPointContainer getPointContainer() {
        return pointContainer;
    }

    SKCSpecifiedSpline(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    @Override
    protected void applyTo(
            ChemicalDocument document, ComponentFactory componentFactory, GraphicalElementFactory graphicalElementFactory,
            DataFactory dataFactory
    ) {
        List<Point> points = pointContainer.getPoints();
        WithLine arrow;
        if (ArrowDir.NONE == arrowDir) {
            // without an arrow head the spline is imported as a plain path
            arrow = graphicalElementFactory.createPath(String.valueOf(refId), points);
        } else {
            // Only the first and last points are passed, so the intermediate points do not shape
            // the arrow. The list must hold at least one point here, since an empty list makes
            // points.get(0) throw.
            arrow = createArrow(graphicalElementFactory, points.get(0), points.get(points.size() - 1));
        }
        arrow.setLineColor(getColor());
        arrow.setLineThickness(getPenWidth());
        arrow.setLineStyle(getLineStyle());
        // The cast covers both branches, so both the path and the arrow from the factory are
        // expected to be GraphicalElement instances.
        document.addGraphicalElement((GraphicalElement) arrow);
    }
}
