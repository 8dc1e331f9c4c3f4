/*
 * Imports a circular arc, drawn either as a plain arc shape or as a curved arrow. Its geometry
 * comes only from setArc; the rectangle coordinates are ignored. applyTo picks the arc or the
 * arrow form by arrowDir, applies color, pen width and line style, and adds the shape to the
 * document.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.geom.Arc;
import com.beldetia.noam.model.geom.Arc2D;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.NOAMArrow;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.graphical.NOAMShape;

public class SKCSpecifiedCircArc extends SKCArrow implements SKCObjCoordsOwner {
    private static final Logger LOG = LoggerFactory.getLogger(SKCSpecifiedCircArc.class);
    private Arc arc;

    SKCSpecifiedCircArc(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
        setArrowType(ArrowType.CIRCULAR_ARC);
        defaultArrowType = NOAMArrow.ArrowType.CURVED;
    }

    @Override
    public void setCoords(int x1, int y1, int x2, int y2) {
        // the arc is set through setArc instead
    }

    public void setArc(Point from, Point to, Point mid, Point center) {
        try {
            // Note the order: mid is passed before to, and center fills two parameters. Any
            // Throwable from this constructor triggers the fallback.
            arc = new Arc2D(from, mid, to, center, center);
        } catch (Throwable ia) {
            LOG.warn("Bad arc parameter: '{}'. Setting default arc.", ia.getMessage());
            try {
                // The fallback keeps only the endpoints and draws a 180-degree arc, dropping mid
                // and center. If it also fails, only a warning is logged and the field keeps its
                // earlier value, null unless set before.
                arc = Arc2D.createInstance(from, to, 180.0);
            } catch (IllegalArgumentException defaultArcError) {
                LOG.warn("Failed to create default arc: '{}'. No arc is set.", defaultArcError.getMessage());
            }
        }
    }

    @Override
    protected void applyTo(NOAMChemicalDocument document, NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {
        NOAMShape shape;
        if(arrowDir == ArrowDir.NONE) {
            shape = graphicalElementFactory.createArc(arc);
        } else {
            if(arc == null)
            {
                return; // currently no arc is set we do not draw this arrow
            }
            // The arrow is anchored at the arc's start and end, then given the arc itself so it
            // follows the curve.
            shape = createArrow(graphicalElementFactory, arc.getStart(), arc.getEnd());
            ((NOAMArrow)shape).setArc(arc);
        }
        shape.setLineColor(getColor());
        shape.setLineThickness(getPenWidth());
        shape.setLineStyle(getLineStyle());

        document.addGraphicalElement(shape);

    }

    Arc getArc() {
        return arc;
    }
}
