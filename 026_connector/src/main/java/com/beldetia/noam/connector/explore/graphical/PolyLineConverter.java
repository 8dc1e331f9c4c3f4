/*
 * Converts a NOAM polyline into an MPolyline. It copies each point's x, y and z in list order,
 * then lets the shared base-class setters copy shape and line styling onto the result. The
 * returned Optional is never empty.
 */
package com.beldetia.noam.connector.explore.graphical;

import beldetia.struc.MPoint;
import beldetia.struc.graphics.MPolyline;

import com.beldetia.noam.model.graphical.NOAMPolyLine;

import java.util.Optional;

class PolyLineConverter extends GraphicalConverterBase<NOAMPolyLine, MPolyline> {

    @Override
    protected Class<? extends NOAMPolyLine> getNoamClass() {
        return NOAMPolyLine.class;
    }

    @Override
    public Optional<MPolyline> convert(NOAMPolyLine noamPolyLine) {
        MPolyline mPolyline = new MPolyline();
        MPoint[] mpoints = noamPolyLine.getPoints().stream()
                .map(p -> new MPoint(p.getX(), p.getY(), p.getZ()))
                .toArray(MPoint[]::new);
        mPolyline.setPoints(mpoints);

        setShapeProperties(noamPolyLine, mPolyline);
        setPolyLineProperties(noamPolyLine, mPolyline);

        return Optional.of(mPolyline);
    }
}
