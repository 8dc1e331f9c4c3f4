/*
 * Supplies a rounded-rectangle element for a sketch shape: a plain rectangle from the four
 * inherited corners, wrapped with corner arc sizes set by setArc.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.importers.mdl.skc.internal.SKCPointFactory;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.graphical.NOAMRoundedRectangle;

public class SKCSpecifiedRoundedRect extends SKCBoundingBoxControlledGraphicalObject {

    /**
     * Both arc sizes stay zero until setArc runs.
     */
    private double arcWidth;
    private double arcHeight;

    /**
     * Width and height are converted as a sketch point would be, then only absolute values are
     * kept, so a negative input still gives a non-negative arc.
     */
    public void setArc(int width, int height) {
        Point arcPoint = new SKCPointFactory().create(width, height);
        arcWidth = Math.abs(arcPoint.getX());
        arcHeight = Math.abs(arcPoint.getY());
    }

    SKCSpecifiedRoundedRect(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    @Override
    protected NOAMRoundedRectangle createElement(NOAMGraphicalElementFactory graphicalElementFactory) {
        return
            graphicalElementFactory.createRoundedRectangle(
                graphicalElementFactory.createRectangle(
                    bottomLeft, 
                    bottomRight, 
                    topLeft, 
                    topRight
                ),
                arcWidth,
                arcHeight
            );
    }
}
