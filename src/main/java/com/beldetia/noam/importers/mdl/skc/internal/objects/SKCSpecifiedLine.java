/*
 * Builds a straight line, or an arrow, between two coordinate pairs. setCoords must run before
 * applyTo, which otherwise fails on a null list. With no arrow direction, the two points become a
 * path; otherwise the first point is the arrow's start and the second its end. Line color,
 * thickness and style are copied before the element is added to the document.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.importers.mdl.skc.internal.SKCPointFactory;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.data.DataFactory;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.WithLine;

import java.util.LinkedList;
import java.util.List;

public class SKCSpecifiedLine extends SKCArrow implements SKCObjCoordsOwner {
    private List<Point> lineEnds;

    @Override
    public void setCoords(int x1, int y1, int x2, int y2) {
        // A new list is built on each call, so repeated calls replace the points instead of adding
        // to them, and the list always holds exactly two.
        lineEnds = new LinkedList<>();
        SKCPointFactory pf = new SKCPointFactory();
        lineEnds.add(pf.create(x1, y1));
        lineEnds.add(pf.create(x2, y2));
    }

    SKCSpecifiedLine(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    @Override
    protected void applyTo(ChemicalDocument document, ComponentFactory componentFactory, GraphicalElementFactory graphicalElementFactory, DataFactory dataFactory) {
        WithLine withLine;

        if (SKCArrow.ArrowDir.NONE == arrowDir) {
            withLine = graphicalElementFactory.createPath(String.valueOf(refId), lineEnds);
        } else {
            // Index 0 is the first coordinate pair and index 1 the second, matching the order of
            // setCoords.
            withLine = createArrow(graphicalElementFactory, lineEnds.get(0), lineEnds.get(1));
        }

        withLine.setLineColor(getColor());
        withLine.setLineThickness(getPenWidth());
        withLine.setLineStyle(getLineStyle());

        document.addGraphicalElement((GraphicalElement) withLine);
    }
}
