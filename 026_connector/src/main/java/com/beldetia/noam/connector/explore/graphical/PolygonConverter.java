/*
 * Converts a NOAM polygon into an MPolyline that carries the closing flag. Points are copied one
 * by one with their z values, the base-class setters copy shape and line styling, and the flag bit
 * is set last so it stays set whatever those setters write.
 */
package com.beldetia.noam.connector.explore.graphical;

import beldetia.struc.MPoint;
import beldetia.struc.graphics.MPolyline;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.NOAMPolygon;

import java.util.List;
import java.util.Optional;

class PolygonConverter extends GraphicalConverterBase<NOAMPolygon, MPolyline> {

    @Override
    protected Class<? extends NOAMPolygon> getNoamClass() {
        return NOAMPolygon.class;
    }

    @Override
    public Optional<MPolyline> convert(NOAMPolygon noamPolygon) {
        MPolyline polygon = createPolygonAsPolyLine(noamPolygon.getPoints());

        setShapeProperties(noamPolygon, polygon);
        setPolyLineProperties(noamPolygon, polygon);

        // Mark the polyline as a polygon via flag bit 1
        polygon.setFlags(polygon.getFlags() | 1);

        return Optional.of(polygon);
    }

    /**
     * Builds a polyline whose point array has the same length and order as the input list; an
     * empty list gives an empty array.
     */
    private MPolyline createPolygonAsPolyLine(List<Point> points) {
        MPolyline polyline = new MPolyline();
        MPoint[] mpoints = new MPoint[points.size()];

        for (int i = 0; i < points.size(); i++) {
            Point p = points.get(i);
            mpoints[i] = new MPoint(p.getX(), p.getY(), p.getZ());
        }
        polyline.setPoints(mpoints);

        return polyline;
    }
}
