/*
 * Builds a core rectangle from the model rectangle's two corners, copying x, y and z of each. The
 * inherited helpers then copy the shape and line properties onto it, and the result is never
 * empty.
 */
package com.beldetia.noam.connector.converters.graphical;

import beldetia.struc.MPoint;
import beldetia.struc.graphics.MRectangle;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Rectangle;

import java.util.Optional;

class RectangleConverter extends GraphicalConverterBase<Rectangle, MRectangle> {

    @Override
    protected Class<? extends Rectangle> getNoamClass() {
        return Rectangle.class;
    }

    @Override
    public Optional<MRectangle> convert(Rectangle noamRectangle) {
        final Point topLeft = noamRectangle.getTopLeft();
        final Point bottomRight = noamRectangle.getBottomRight();
        // Top-left is passed first and bottom-right second, in the order the model gives them.
        final MRectangle mRectangle =
                new MRectangle(
                        new MPoint(topLeft.getX(), topLeft.getY(), topLeft.getZ()),
                        new MPoint(bottomRight.getX(), bottomRight.getY(), bottomRight.getZ())
                );
        setShapeProperties(noamRectangle, mRectangle);
        setPolyLineProperties(noamRectangle, mRectangle);

        return Optional.of(mRectangle);
    }
}
