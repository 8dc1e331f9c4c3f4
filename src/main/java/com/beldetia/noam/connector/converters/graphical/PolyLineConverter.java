/*
 * Copies every point of a model polyline, in order and with z, into a new polyline, then applies
 * colours and line settings. An empty point list produces an empty point array.
 */
package com.beldetia.noam.connector.converters.graphical;

import beldetia.struc.MPoint;
import beldetia.struc.graphics.MPolyline;

import com.beldetia.noam.model.graphical.PolyLine;

import java.util.Optional;

class PolyLineConverter extends GraphicalConverterBase<PolyLine, MPolyline> {

    @Override
    protected Class<? extends PolyLine> getNoamClass() {
        return PolyLine.class;
    }

    @Override
    public Optional<MPolyline> convert(PolyLine noamPolyLine) {
        final MPolyline mPolyline = new MPolyline();
	
        // toArray sizes the array to the point count, so a polyline with n points gives exactly n
        // output points.
        final MPoint[] mpoints = noamPolyLine.getPoints()
	  .stream()
	  .map(p -> new MPoint(p.getX(), p.getY(), p.getZ()))
	  .toArray(MPoint[]::new);
        mPolyline.setPoints(mpoints);
	
        setShapeProperties(noamPolyLine, mPolyline);
        setPolyLineProperties(noamPolyLine, mPolyline);
	
        return Optional.of(mPolyline);
    }

}
