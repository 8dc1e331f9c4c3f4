/*
 * Imports a straight segment that becomes a polyline or an arrow. setCoords stores the two
 * endpoints converted by SKCPointFactory. applyTo picks the shape by arrowDir, applies color, pen
 * width and line style, and adds it to the document.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.importers.mdl.skc.internal.SKCPointFactory;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.graphical.NOAMShape;

import java.util.LinkedList;
import java.util.List;

public class SKCSpecifiedLine extends SKCArrow implements SKCObjCoordsOwner {
    private List<Point> lineEnds;
    @Override
    public void setCoords(int x1, int y1, int x2, int y2) {
        // Each call replaces the list, so only the latest coordinates count; the first point is
        // the start.
        lineEnds = new LinkedList<>();
        SKCPointFactory pf = new SKCPointFactory();
        lineEnds.add(pf.create(x1, y1));
        lineEnds.add(pf.create(x2, y2));
    }

    SKCSpecifiedLine(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    @Override
    protected void applyTo(NOAMChemicalDocument document, NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {
        NOAMShape lineOrArrow;

        // With no arrow direction the result is a two-point polyline.
        if(SKCArrow.ArrowDir.NONE == arrowDir) {
            lineOrArrow = graphicalElementFactory.createPolyLine(lineEnds);
        } else {
            // The arrow runs from the first stored point to the second.
            lineOrArrow = createArrow(graphicalElementFactory, lineEnds.get(0), lineEnds.get(1));
        }
        lineOrArrow.setLineColor(getColor());
        lineOrArrow.setLineThickness(getPenWidth());
        lineOrArrow.setLineStyle(getLineStyle());
        document.addGraphicalElement(lineOrArrow);
    }
}
