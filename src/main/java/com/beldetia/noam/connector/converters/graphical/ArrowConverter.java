/*
 * Turns a model arrow into a two-point polyline marked as an arrow. End index 1 gets the head's
 * length and width, and index 0 gets the tail's. The arrow type sets both ends' flags first; tail
 * style, arc, head type, colours and line style then adjust that result in order. Arrows whose
 * head and tail widths are both zero or absent are skipped, because a plain line cannot tell a
 * two-point polyline from an arc.
 */
package com.beldetia.noam.connector.converters.graphical;

import beldetia.struc.MPoint;
import beldetia.struc.graphics.MPolyline;

import com.beldetia.noam.model.geom.Arc;
import com.beldetia.noam.model.geom.Arc2D;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.geom.EllipseParams;
import com.beldetia.noam.model.graphical.Arrow;
import com.beldetia.noam.model.graphical.ArrowEndingStyle;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ArrowConverter extends GraphicalConverterBase<Arrow, MPolyline> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ArrowConverter.class);

    @Override
    protected Class<? extends Arrow> getNoamClass() {
        return Arrow.class;
    }

    @Override
    public Optional<MPolyline> convert(Arrow noamArrow) {

        // If both style widths are missing, isNonArrow counts them as 0, so an arrow with no end
        // styles at all is skipped.
        if (isNonArrow(noamArrow)) {
            LOGGER.warn("Skipping conversion of arrow, since it doesn't meet the requirements."
	      + " (It should have a head-width or a tail-width. Whithout these it is only a line,"
	      + " which does not specify if it is a 2 point poly-line or an arc.)");
            return Optional.empty();
        }

        // A missing head style gives length and width 0, which still divide cleanly by
        // DEFAULT_SCALE.
        final MPolyline arrow = createArrowAsPolyLine(
          noamArrow.getHead().getLocation(),
          noamArrow.getTail().getLocation(),
          noamArrow.getArrowType(),
          noamArrow.getHead().getStyle().map(ArrowEndingStyle::getLength).orElse(0d),
          noamArrow.getHead().getStyle().map(ArrowEndingStyle::getWidth).orElse(0d)
        );

        // These run after createArrowAsPolyLine, so they OR bits into the type flags rather than
        // being overwritten by them.
        noamArrow.getTail().getStyle().map(ArrowEndingStyle::getLength).ifPresent(tailLength -> setTailLength(arrow, tailLength));
        noamArrow.getTail().getStyle().map(ArrowEndingStyle::getWidth).ifPresent(tailWidth -> setTailWidth(arrow, tailWidth));
        // The angle is taken from tail to head with the arc's ellipse parameters; see arcAngle for
        // a worked value.
        noamArrow.getArcParams().ifPresent(arc -> setArc(arrow, arc, noamArrow));
        noamArrow.getHead().getStyle().map(ArrowEndingStyle::getType).ifPresent(arrowHeadType -> setArrowHeadType(arrow, arrowHeadType));
        
        setShapeProperties(noamArrow, arrow);
        // This runs last. A DASH line style adds the dashed flag to both ends.
        setPolyLineProperties(noamArrow, arrow);

        return Optional.of(arrow);
    }

    private void setArrowHeadType(MPolyline arrow, ArrowEndingStyle.Type arrowHeadType) {
        final String name = arrowHeadType.name();
	
        // Any head type whose enum name contains HALF sets bit 2 on the head end.
        if (name.contains("HALF")) {
	  arrow.setArrowFlags(1, arrow.getArrowFlags(1) | 2); // half
	  // The tail gets the half bit only when it already carries flags, so a bare tail stays
	  // without an arrowhead.
	  if (arrow.getArrowFlags(0) != 0) {
            arrow.setArrowFlags(0, arrow.getArrowFlags(0) | 2); // half
	  }
	}
    }

    private boolean isNonArrow(Arrow noamArrow) {
        final double tailWidth = noamArrow.getTail().getStyle().map(ArrowEndingStyle::getWidth).orElse(0d);
        return 0 == noamArrow.getHead().getStyle().map(ArrowEndingStyle::getWidth).orElse(0d) && 0 == tailWidth;
    }

    private void setArc(MPolyline arrow, EllipseParams arc, Arrow noamArrow) {
        // With tail and head 1 apart and a semi-major axis of 1, this sets an arc angle of 60, or
        // -60 for a negative sweep.
        arrow.setArcAngle(arcAngle(noamArrow.getTail().getLocation(), noamArrow.getHead().getLocation(), arc));
    }

    private void setTailWidth(MPolyline arrow, double tailWidth) {
        arrow.setArrowFlags(0, arrow.getArrowFlags(1) | 0x01);
        arrow.setArrowWidth(0, tailWidth / DEFAULT_SCALE);
    }

    private void setTailLength(MPolyline arrow, double tailLength) {
        arrow.setArrowFlags(0, arrow.getArrowFlags(1) | 0x01);
        arrow.setArrowLength(0, tailLength / DEFAULT_SCALE);
    }

    private MPolyline createArrowAsPolyLine(Point head, Point tail, Arrow.ArrowType arrowType, double headLength, double headWidth) {
        final MPolyline polyline = new MPolyline();
        polyline.setArrow(true);

        final MPoint[] mpoints = new MPoint[2];
        mpoints[0] = new MPoint(head.getX(), head.getY(), head.getZ());
        mpoints[1] = new MPoint(tail.getX(), tail.getY(), tail.getZ());
        polyline.setPoints(mpoints);

        // With a head length of 14, the stored length is 14 / 28 = 0.5.
        polyline.setArrowLength(1, headLength / DEFAULT_SCALE);
        polyline.setArrowWidth(1, headWidth / DEFAULT_SCALE);

        // Each case assigns, not ORs, the same flag to both ends. Any type not listed, solid
        // included, clears both ends to 0.
        switch (arrowType) {
            case CURVED:
	      polyline.setArrowFlags(1, 0x80); // curved head
	      polyline.setArrowFlags(0, 0x80); // curved tail
                break;
            case DASHED:
	      polyline.setArrowFlags(1, 0x20); // dashed
	      polyline.setArrowFlags(0, 0x20); // dashed
                break;
            case EQUILLIBRIUM:
	      polyline.setArrowFlags(1, 0x10); // equilibrium
	      polyline.setArrowFlags(0, 0x10); // equilibrium
                break;
	  default:
	      polyline.setArrowFlags(1, 0x00); // solid
	      polyline.setArrowFlags(0, 0x00); // solid
                break;
        }

        return polyline;
    }

}
