/*
 * Converts a NOAM rectangle into an MRectangle built from its top-left and bottom-right corners,
 * with z kept. The base-class setters then copy shape and line styling, and the result is always
 * present.
 */
package com.beldetia.noam.connector.explore.graphical;

import beldetia.struc.MPoint;
import beldetia.struc.graphics.MRectangle;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.NOAMRectangle;

import java.util.Optional;

class RectangleConverter extends GraphicalConverterBase<NOAMRectangle, MRectangle> {

    @Override
    protected Class<? extends NOAMRectangle> getNoamClass() {
        return NOAMRectangle.class;
    }

    @Override
    public Optional<MRectangle> convert(NOAMRectangle noamRectangle) {
        Point topLeft = noamRectangle.getTopLeft();
        Point bottomRight = noamRectangle.getBottomRight();

        MRectangle mRectangle = new MRectangle(new MPoint(topLeft.getX(), topLeft.getY(), topLeft.getZ()),
                new MPoint(bottomRight.getX(), bottomRight.getY(), bottomRight.getZ()));

        setShapeProperties(noamRectangle, mRectangle);
        setPolyLineProperties(noamRectangle, mRectangle);

        return Optional.of(mRectangle);
    }
}
