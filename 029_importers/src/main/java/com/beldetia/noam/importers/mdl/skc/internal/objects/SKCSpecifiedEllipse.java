/*
 * Creates an ellipse element from a rectangle built on the four corners of the inherited bounding
 * box.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.graphical.NOAMEllipse;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;

class SKCSpecifiedEllipse extends SKCBoundingBoxControlledGraphicalObject {

    SKCSpecifiedEllipse(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    @Override
    NOAMEllipse createElement(NOAMGraphicalElementFactory graphicalElementFactory) {
        return graphicalElementFactory.createEllipse(graphicalElementFactory.createRectangle(bottomLeft, bottomRight, topLeft, topRight));
    }
}
