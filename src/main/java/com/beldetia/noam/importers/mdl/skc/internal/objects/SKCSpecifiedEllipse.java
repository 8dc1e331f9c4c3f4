/*
 * Creates an ellipse graphical element from the four bounding-box corners held by the base class,
 * using the ref id as the element id.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.graphical.Ellipse;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;

class SKCSpecifiedEllipse extends SKCBoundingBoxControlledGraphicalObject {

    SKCSpecifiedEllipse(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    @Override
    Ellipse createElement(GraphicalElementFactory graphicalElementFactory) {
        String id = String.valueOf(refId);
        // Corners are passed in the order top-left, top-right, bottom-right, bottom-left.
        Bounds bounds = new Bounds(topLeft, topRight, bottomRight, bottomLeft);

        return graphicalElementFactory.createEllipse(id, bounds);
    }

}
