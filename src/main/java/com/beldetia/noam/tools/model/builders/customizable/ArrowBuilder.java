package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.geom.CircleParams;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Arrow;
import com.beldetia.noam.model.graphical.ArrowEnding;
import com.beldetia.noam.model.graphical.ArrowEndingStyle;

/**
 * Builds an arrow from its head and tail. Each ending gets a style only once it has a type: an
 * alignment set on it implies a block ending unless a type is set explicitly. The arrow is straight
 * unless it has a non-zero circular arc angle.
 */
public class ArrowBuilder extends AbstractGraphicalBuilder<Arrow> {

    /**
     * Angles within this distance of zero count as straight.
     */
    private static final double STRAIGHT_ANGLE_TOLERANCE = 1.0E-5;

    private final ArrowEndBuilder headBuilder;
    private final ArrowEndBuilder tailBuilder;
    private Arrow.ArrowType type = Arrow.ArrowType.SINGLE;
    private double circularArcAngle;

    public ArrowBuilder(BuilderContext builderContext) {
        super(builderContext);
        headBuilder = new ArrowEndBuilder(builderContext);
        tailBuilder = new ArrowEndBuilder(builderContext);
    }

    public void setHeadLocation(Point location) {
        headBuilder.setLocation(location);
    }

    public void setTailLocation(Point location) {
        tailBuilder.setLocation(location);
    }

    public void setHeadLength(double length) {
        headBuilder.setLength(length);
    }

    public void setHeadWidth(double width) {
        headBuilder.setWidth(width);
    }

    public void setHeadType(ArrowEndingStyle.Type headType) {
        headBuilder.setType(headType);
    }

    public void setHeadAlignment(ArrowEndingStyle.Alignment alignment) {
        headBuilder.setAlignment(alignment);
        headBuilder.setTypeIfAbsent(ArrowEndingStyle.Type.BLOCK);
    }

    public void setTailAlignment(ArrowEndingStyle.Alignment alignment) {
        tailBuilder.setAlignment(alignment);
        tailBuilder.setTypeIfAbsent(ArrowEndingStyle.Type.BLOCK);
    }

    /**
     * Gives the tail the head's type, length, width and alignment, replacing the tail's own.
     */
    public void copyHeadStyleToTail() {
        headBuilder.copyStyleTo(tailBuilder);
    }

    public Arrow.ArrowType getType() {
        return type;
    }

    public void setType(Arrow.ArrowType type) {
        this.type = type;
    }

    public void setCircularArcAngle(double angle) {
        this.circularArcAngle = angle;
    }

    /**
     * A non-zero angle gives a circular arc between head and tail.
     */
    @Override
    protected Arrow buildGraphical() {
        ArrowEnding head = headBuilder.build();
        ArrowEnding tail = tailBuilder.build();
        Arrow arrow = builderContext.getGraphicalElementFactory().createArrow(refId, head, tail, type);
        if (Math.abs(circularArcAngle) > STRAIGHT_ANGLE_TOLERANCE) {
            arrow.setArcParams(CircleParams.create(head.getLocation(), tail.getLocation(), circularArcAngle));
        }
        return arrow;
    }
}
