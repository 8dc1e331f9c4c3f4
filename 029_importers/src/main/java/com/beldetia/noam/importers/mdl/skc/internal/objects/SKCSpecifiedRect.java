/*
 * Supplies the rectangle element for a sketch rectangle, built from the four corner points kept by
 * its superclass.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.graphical.NOAMRectangle;

class SKCSpecifiedRect extends SKCBoundingBoxControlledGraphicalObject {

    SKCSpecifiedRect(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    @Override
    NOAMRectangle createElement(NOAMGraphicalElementFactory graphicalElementFactory) {
        return graphicalElementFactory.createRectangle(bottomLeft, bottomRight, topLeft, topRight);
    }
}
