/*
 * Builds a circular arc, or an arrow that follows an arc, from SKC data. setArc stores the end
 * points and computes the ellipse parameters, falling back to a default arc when needed. applyTo
 * then creates a plain arc or an arrow carrying those parameters, copies line color, thickness and
 * style, and adds the element to the document. Rectangle coordinates passed to setCoords are
 * ignored, so the geometry comes only from setArc.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.data.DataFactory;
import com.beldetia.noam.model.geom.CircleParams;
import com.beldetia.noam.model.geom.EllipseParams;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Arrow;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.WithLine;

public class SKCSpecifiedCircArc extends SKCArrow implements SKCObjCoordsOwner {
    private static final Logger LOG = LoggerFactory.getLogger(SKCSpecifiedCircArc.class);
    private EllipseParams arcParams;
    private Point start;
    private Point end;

    SKCSpecifiedCircArc(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
        // The arrow type is fixed here, so each instance is treated as a circular-arc arrow.
        setArrowType(SKCArrow.ArrowType.CIRCULAR_ARC);
    }

    /**
     * Does nothing; start, end and the arc shape are taken only from setArc.
     */
    @Override
    public void setCoords(int x1, int y1, int x2, int y2) {
    }

    // If the arc parameters are unusable, a default arc is created from the end points instead.
    // If the default arc also fails, no arc is set. Errors are logged.
    public void setArc(Point from, Point to, Point mid, Point center) {
        this.start = from;
        this.end = to;

        try {
            // Catching Throwable means that any failure, including an Error, leads to the default
            // arc.
            arcParams = CircleParams.create(from, to, mid, center, center);
        } catch (Throwable e) {
            LOG.warn("Bad arc parameter: '{}'. Setting default arc.", e.getMessage());
            try {
                // Only IllegalArgumentException is caught here; any other exception from the
                // fallback propagates, and on a caught failure arcParams stays null.
                arcParams = CircleParams.create(from, to, 180.0);
            } catch (IllegalArgumentException ia) {
                LOG.warn("Failed to create default arc: '{}'. No arc is set.", ia.getMessage());
            }
        }
    }

    @Override
    protected void applyTo(ChemicalDocument document, ComponentFactory componentFactory, GraphicalElementFactory graphicalElementFactory, DataFactory dataFactory) {
        WithLine el;

        // A plain arc is created even when arcParams is null, while an arrow is skipped in that
        // case.
        if (arrowDir == SKCArrow.ArrowDir.NONE) {
            el = graphicalElementFactory.createArc(String.valueOf(refId), start, end, arcParams);
        } else {
            if (arcParams == null) {
                return;
            }
            // The cast below relies on createArrow returning an Arrow; its arc parameters are set
            // after creation.
            el = createArrow(graphicalElementFactory, start, end);
            ((Arrow)el).setArcParams(arcParams);
        }

        el.setLineColor(getColor());
        el.setLineThickness(getPenWidth());
        el.setLineStyle(getLineStyle());

        document.addGraphicalElement((GraphicalElement) el);
    }

    EllipseParams getArcParams() {
        return arcParams;
    }
}
