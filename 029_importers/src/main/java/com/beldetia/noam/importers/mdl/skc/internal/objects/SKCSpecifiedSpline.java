/*
 * Turns a sketch spline into either a polyline through all its points or, when an arrow direction
 * is set, an arrow. Either shape takes this node's line colour, width and style and is added to
 * the document.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.graphical.NOAMShape;

import java.util.List;

public class SKCSpecifiedSpline extends SKCArrow implements SKCPointContainerHolder {
    /**
     * Filled through getPointContainer before applyTo reads it.
     */
    private SKCPointContainer pointContainer = new SKCPointContainer();
    
    @Override
    public SKCPointContainer getPointContainer() {
        return pointContainer;
    }

    SKCSpecifiedSpline(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    @Override
    protected void applyTo(NOAMChemicalDocument document, NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {
        List<Point> points = pointContainer.getPoints();
        NOAMShape polyLineOrArrow;
        // Arrows use only the first and last points, and any points between them are dropped.
        // Example: points (0,0), (2,3), (5,1) with a direction give an arrow from (0,0) to (5,1).
        if (SKCArrow.ArrowDir.NONE == arrowDir) {
            polyLineOrArrow = graphicalElementFactory.createPolyLine(points);
        } else {
            polyLineOrArrow = createArrow(graphicalElementFactory, points.get(0), points.get(points.size() - 1));
        }
        polyLineOrArrow.setLineColor(getColor());
        polyLineOrArrow.setLineThickness(getPenWidth());
        polyLineOrArrow.setLineStyle(getLineStyle());
        document.addGraphicalElement(polyLineOrArrow);
    }
}
