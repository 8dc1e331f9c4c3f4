/*
 * Turns a sketch polygon into a NOAM polygon graphical element built from the points in its point
 * container. The element takes this node's line colour, width and style, and is added straight to
 * the document; no preparation is needed.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.graphical.NOAMPolygon;

public class SKCSpecifiedPolygon extends SKCObject implements SKCPointContainerHolder {
    /**
     * Filled through getPointContainer while the polygon is read; applyTo uses whatever points it
     * holds at that time.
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
    public void prepare(NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {}

    @Override
    protected void applyTo(NOAMChemicalDocument document, NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {
        NOAMPolygon polygon = graphicalElementFactory.createPolygon(pointContainer.getPoints());
        polygon.setLineColor(getColor());
        polygon.setLineThickness(getPenWidth());
        polygon.setLineStyle(getLineStyle());
        document.addGraphicalElement(polygon);
    }
}
