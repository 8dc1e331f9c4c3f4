/*
 * Turns an arc into a two-point MPolyline that carries an arc angle. The angle is computed from
 * the arc's start, end and ellipse parameters, and the base class helpers then copy colours,
 * thickness and line style onto it.
 */
package com.beldetia.noam.connector.converters.graphical;

import beldetia.struc.MPoint;
import beldetia.struc.graphics.MPolyline;

import com.beldetia.noam.model.geom.Arc2D;
import com.beldetia.noam.model.graphical.Arc;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ArcConverter extends GraphicalConverterBase<Arc, MPolyline> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ArcConverter.class);

    @Override
    protected Class<? extends Arc> getNoamClass() {
        return Arc.class;
    }

    @Override
    public Optional<MPolyline> convert(Arc noamArc) {
        final MPolyline arcAsPolyline = new MPolyline();
        // The end point goes first and the start point second.
        final MPoint[] mpoints = new MPoint[2];
        mpoints[0] = new MPoint(noamArc.getEnd().getX(), noamArc.getEnd().getY(), noamArc.getEnd().getZ());
        mpoints[1] = new MPoint(noamArc.getStart().getX(), noamArc.getStart().getY(), noamArc.getStart().getZ());
        arcAsPolyline.setPoints(mpoints);
        // The angle comes from the chord between the points and the semi-major axis r. For
        // example, a chord of 2 and r of 2 gives 2·asin(0.5) = 60°; the larger-arc flag turns that
        // into 300, and a negative sweep into -300.
        arcAsPolyline.setArcAngle(arcAngle(noamArc.getStart(), noamArc.getEnd(), noamArc.getArcParams()));

        // These helpers run after the points and angle are set.
        setShapeProperties(noamArc, arcAsPolyline);
        setPolyLineProperties(noamArc, arcAsPolyline);
        return Optional.of(arcAsPolyline);
    }

}
