/*
 * Turns a NOAM arc into a two-point polyline whose arc angle carries the curvature, then copies
 * colour, thickness and dash style through the shared base. An element with no arc is logged and
 * yields an empty result instead of failing.
 */
package com.beldetia.noam.connector.explore.graphical;

import beldetia.struc.MPoint;
import beldetia.struc.graphics.MPolyline;

import com.beldetia.noam.model.geom.Arc;
import com.beldetia.noam.model.geom.Arc2D;
import com.beldetia.noam.model.graphical.NOAMArc;
import com.beldetia.noam.model.utility.GeomUtilities;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ArcConverter extends GraphicalConverterBase<NOAMArc, MPolyline> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ArcConverter.class);

    @Override
    protected Class<? extends NOAMArc> getNoamClass() {
        return NOAMArc.class;
    }

    @Override
    public Optional<MPolyline> convert(NOAMArc noamArc) {
        Optional<Arc> optArc = noamArc.getArc();
        if (!optArc.isPresent()) {
            LOGGER.warn("Skipping conversion of empty arc.");
            return Optional.empty();
        }
        Arc arc = optArc.get();
        MPolyline arcAsPolyline = new MPolyline();
        // Negative direction: the end point comes first
        MPoint[] mpoints = new MPoint[2];
        mpoints[0] = new MPoint(arc.getEnd().getX(), arc.getEnd().getY(), arc.getEnd().getZ());
        mpoints[1] = new MPoint(arc.getStart().getX(), arc.getStart().getY(), arc.getStart().getZ());
        arcAsPolyline.setPoints(mpoints);
        // The cast requires the arc to be an Arc2D; any other Arc type throws ClassCastException
        // here.
        arcAsPolyline.setArcAngle(GeomUtilities.getArcAngle((Arc2D) arc));

        setShapeProperties(noamArc, arcAsPolyline);
        // This may OR the dash flag 32 into both arrow ends of this polyline.
        setPolyLineProperties(noamArc, arcAsPolyline);
        return Optional.of(arcAsPolyline);
    }

}
