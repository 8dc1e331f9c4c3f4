/*
 * Converts a NOAM arrow into an arrow-enabled two-point polyline. The arrow type sets the starting
 * flags of both ends. The optional tail length, tail width, arc and half-head settings then adjust
 * those flags, and the base class finally adds colours, thickness and the dash flag. Head and tail
 * lengths and widths are divided by DEFAULT_SCALE, so a head length of 14 becomes 0.5. Arrows with
 * neither a head width nor a tail width are dropped with a warning.
 */
package com.beldetia.noam.connector.explore.graphical;

import beldetia.struc.MPoint;
import beldetia.struc.graphics.MPolyline;

import com.beldetia.noam.model.geom.Arc;
import com.beldetia.noam.model.geom.Arc2D;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.NOAMArrow;
import com.beldetia.noam.model.utility.GeomUtilities;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ArrowConverter extends GraphicalConverterBase<NOAMArrow, MPolyline> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ArrowConverter.class);

    @Override
    protected Class<? extends NOAMArrow> getNoamClass() {
        return NOAMArrow.class;
    }

    @Override
    public Optional<MPolyline> convert(NOAMArrow noamArrow) {
        if (isNonArrow(noamArrow)) {
            LOGGER.warn("Skipping conversion of arrow, since it doesn't meet the requirements."
                    + " (It should have a head-width or a tail-width. Whithout these it is only a line, which does "
                    + "not specify if it is a 2 point poly-line or an arc.)");
            return Optional.empty();
        }
        MPolyline arrow = createArrowAsPolyLine(noamArrow.getHead(), noamArrow.getTail(), noamArrow.getArrowType(),
                noamArrow.getHeadLength(), noamArrow.getHeadWidth());
        // Order matters here. The optional tail settings build on the flags set by the arrow type.
        // setPolyLineProperties runs last, and a DASH line style adds 32 to both ends' flags.
        noamArrow.getTailLength().ifPresent(tailLength -> setTailLength(arrow, tailLength));
        noamArrow.getTailWidth().ifPresent(tailWidth -> setTailWidth(arrow, tailWidth));
        noamArrow.getArc().ifPresent(arc -> setArc(arrow, arc));
        noamArrow.getArrowHeadType().ifPresent(arrowHeadType -> setArrowHeadType(arrow, arrowHeadType));

        setShapeProperties(noamArrow, arrow);
        setPolyLineProperties(noamArrow, arrow);
        return Optional.of(arrow);
    }

    private void setArrowHeadType(MPolyline arrow, NOAMArrow.ArrowHeadType arrowHeadType) {
        // Any head type whose name contains HALF ORs 2 into end 1's flags. End 0 gets the same bit
        // only when it already has nonzero flags: 16 becomes 18, while 0 stays 0.
        if (arrowHeadType.name().contains("HALF")) {
            arrow.setArrowFlags(1, (arrow.getArrowFlags(1) | 2));
            if (arrow.getArrowFlags(0) != 0) {
                arrow.setArrowFlags(0, (arrow.getArrowFlags(0) | 2));
            }
        }
    }

    private boolean isNonArrow(NOAMArrow noamArrow) {
        // An absent tail width counts as 0. So headWidth 0 with no tail width is rejected, while
        // headWidth 0 with tailWidth 5 is converted.
        double tailWidth = noamArrow.getTailWidth().orElse(0.);
        return 0. == noamArrow.getHeadWidth() && 0. == tailWidth;
    }

    private void setArc(MPolyline arrow, Arc arc) {
        // The cast requires an Arc2D; any other Arc type throws ClassCastException.
        arrow.setArcAngle(GeomUtilities.getArcAngle((Arc2D) arc));
    }

    private void setTailWidth(MPolyline arrow, double tailWidth) {
        arrow.setArrowFlags(0, (arrow.getArrowFlags(1) | 1));
        arrow.setArrowWidth(0, tailWidth / DEFAULT_SCALE);
    }

    private void setTailLength(MPolyline arrow, double tailLength) {
        arrow.setArrowFlags(0, (arrow.getArrowFlags(1) | 1));
        arrow.setArrowLength(0, tailLength / DEFAULT_SCALE);
    }

    private MPolyline createArrowAsPolyLine(
            Point head,
            Point tail,
            NOAMArrow.ArrowType arrowType,
            double headLength,
            double headWidth
    ) {
        MPolyline polyline = new MPolyline();
        polyline.setArrow(true);
        MPoint[] mpoints = new MPoint[2];
        // Head is point 0 and tail is point 1. Head length and width are set on end 1, and the
        // tail settings on end 0.
        mpoints[0] = new MPoint(head.getX(), head.getY(), head.getZ());
        mpoints[1] = new MPoint(tail.getX(), tail.getY(), tail.getZ());
        polyline.setPoints(mpoints);

        polyline.setArrowLength(1, headLength / DEFAULT_SCALE);
        polyline.setArrowWidth(1, headWidth / DEFAULT_SCALE);

        // Each listed type sets the same flag value on both ends: CURVED 128, DASHED 32,
        // EQUILLIBRIUM 16. Any other type clears both ends to 0, which the later steps OR into.
        switch (arrowType) {
            case CURVED:
                polyline.setArrowFlags(1, 128);
                polyline.setArrowFlags(0, 128);
                break;
            case DASHED:
                polyline.setArrowFlags(1, 32);
                polyline.setArrowFlags(0, 32);
                break;
            case EQUILLIBRIUM:
                polyline.setArrowFlags(1, 16);
                polyline.setArrowFlags(0, 16);
                break;
            default:
                polyline.setArrowFlags(1, 0);
                polyline.setArrowFlags(0, 0);
        }
        return polyline;
    }

}
