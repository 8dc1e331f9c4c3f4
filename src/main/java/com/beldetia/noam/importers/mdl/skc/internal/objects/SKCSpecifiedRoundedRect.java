/*
 * Builds a rounded rectangle graphical element from the four corners held by the parent class plus
 * arc sizes set through setArc.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.importers.mdl.skc.internal.SKCPointFactory;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.RoundedRectangle;

public class SKCSpecifiedRoundedRect extends SKCBoundingBoxControlledGraphicalObject {

    /**
     * Both stay 0 until setArc is called.
     */
    private double arcWidth;
    private double arcHeight;

    public void setArc(int width, int height) {
        // The arc size goes through the sketch point conversion like a coordinate, so it is scaled
        // the same way as the corners.
        Point arcPoint = new SKCPointFactory().create(width, height);
        // Absolute values keep the arc sizes non-negative whatever sign the conversion yields on
        // either axis.
        this.arcWidth = Math.abs(arcPoint.getX());
        this.arcHeight = Math.abs(arcPoint.getY());
    }

    SKCSpecifiedRoundedRect(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    @Override
    protected RoundedRectangle createElement(GraphicalElementFactory graphicalElementFactory) {
        String id = String.valueOf(refId);
        Bounds bounds = new Bounds(topLeft, topRight, bottomRight, bottomLeft);
        return graphicalElementFactory.createRoundedRectangle(id, bounds, arcWidth, arcHeight);
    }

}
