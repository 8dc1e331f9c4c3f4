/*
 * Turns a polygon sketch object into a polygon graphical element carrying the object's colour, pen
 * width and line style, and adds it to the document. Nothing happens during prepare; the points
 * are gathered in the point container before applyTo reads them.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.data.DataFactory;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.Polygon;

public class SKCSpecifiedPolygon extends SKCObject implements SKCPointContainerHolder {

    /**
     * Filled through getPointContainer; applyTo passes the points it then holds to the polygon.
     */
    private SKCPointContainer pointContainer = new SKCPointContainer();

    @Override
    public SKCPointContainer getPointContainer() {
        return pointContainer;
    }

    SKCSpecifiedPolygon(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    @Override
    public void prepare(ComponentFactory componentFactory,
        GraphicalElementFactory graphicalElementFactory) {
        // Nothing to do
    }

    @Override
    protected void applyTo(ChemicalDocument document, ComponentFactory componentFactory,
        GraphicalElementFactory graphicalElementFactory, DataFactory dataFactory) {
        // The element id is the object's refId as text.
        final Polygon polygon =
                graphicalElementFactory.createPolygon(String.valueOf(refId), pointContainer.getPoints());
        polygon.setLineColor(getColor());
        polygon.setLineThickness(getPenWidth());
        polygon.setLineStyle(getLineStyle());
        document.addGraphicalElement(polygon);

    }
}
