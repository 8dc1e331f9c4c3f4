/*
 * Builds a rectangle graphical element, named after refId, from the four corner points held by the
 * parent class.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.Rectangle;

class SKCSpecifiedRect extends SKCBoundingBoxControlledGraphicalObject {
    SKCSpecifiedRect(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    @Override
    Rectangle createElement(GraphicalElementFactory graphicalElementFactory) {
        // Corners go in clockwise order from top-left.
        Bounds bounds = new Bounds(topLeft, topRight, bottomRight, bottomLeft);
        return graphicalElementFactory.createRectangle(String.valueOf(refId), bounds);
    }
}
