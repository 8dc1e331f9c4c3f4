/*
 * Turns a model polygon into a core polyline. The point list is copied into a new polyline, and
 * the inherited helpers then copy the shape and line properties onto it. The closed bit is ORed
 * into the existing flags last, after those helpers have run, so the other flag bits are kept.
 */
package com.beldetia.noam.connector.converters.graphical;

import beldetia.struc.MPoint;
import beldetia.struc.graphics.MPolyline;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Polygon;

import java.util.List;
import java.util.Optional;

/**
 * Class to convert {@link com.beldetia.noam.model.graphical.Polygon} to {@link MPolyline}.
 */
class PolygonConverter extends GraphicalConverterBase<Polygon, MPolyline> {

    /**
     * {@inheritDoc}
     */
    @Override
    protected Class<? extends Polygon> getNoamClass() {
        return Polygon.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<MPolyline> convert(Polygon noamPolygon) {
        MPolyline polygon = createPolygonAsPolyLine(noamPolygon.getPoints());
        setShapeProperties(noamPolygon, polygon);
        setPolyLineProperties(noamPolygon, polygon);
        // flag 1 marks the polyline as closed
        polygon.setFlags(polygon.getFlags() | 1);

        return Optional.of(polygon);
    }

    /**
     * Copies each model point into a core point at the same index, keeping x, y and z, so a
     * polygon of n points gives an n-element array. An empty list yields an empty array rather
     * than null.
     */
    private MPolyline createPolygonAsPolyLine(List<Point> points) {

        MPolyline polyline = new MPolyline();

        MPoint[] mpoints = new MPoint[points.size()];
        for (int i = 0; i < points.size(); i++) {
            Point currentPoint = points.get(i);
            mpoints[i] = new MPoint(currentPoint.getX(), currentPoint.getY(), currentPoint.getZ());
        }
        polyline.setPoints(mpoints);

        return polyline;
    }

}
