package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.geom.CircleParams;
import com.beldetia.noam.model.geom.EllipseParams;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Arrow;
import com.beldetia.noam.model.graphical.ArrowEnding;
import com.beldetia.noam.model.graphical.ArrowEndingStyle;
import com.beldetia.noam.tools.model.builders.customizable.behavior.HavingArc;

/**
 * Builds an arrow from its head and tail. Each ending gets a style only once it has a type: an
 * alignment set on it implies a block ending unless a type is set explicitly. The arrow is straight
 * unless it has arc parameters or a non-zero circular arc angle.
 */
public class ArrowBuilder extends AbstractGraphicalBuilder<Arrow> implements HavingArc {

    /**
     * Angles within this distance of zero count as straight.
     */
    private static final double STRAIGHT_ANGLE_TOLERANCE = 1.0E-5;

    private final ArrowEndBuilder headBuilder;
    private final ArrowEndBuilder tailBuilder;
    private Arrow.ArrowType type = Arrow.ArrowType.SINGLE;
    private double circularArcAngle;
    private ArcParamsBuilder arcParams;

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

    @Override
    public void setCircularArcAngle(double angle) {
        this.circularArcAngle = angle;
    }

    @Override
    public void setArcParams(ArcParamsBuilder arcParams) {
        this.arcParams = arcParams;
    }

    /**
     * Explicit arc parameters win over the angle, which gives a circular arc between head and tail.
     */
    @Override
    protected Arrow buildGraphical() {
        ArrowEnding head = headBuilder.build();
        ArrowEnding tail = tailBuilder.build();
        Arrow arrow = builderContext.getGraphicalElementFactory().createArrow(refId, head, tail, type);
        EllipseParams params = null;
        if (arcParams != null) {
            params = arcParams.build();
        } else if (Math.abs(circularArcAngle) > STRAIGHT_ANGLE_TOLERANCE) {
            params = CircleParams.create(head.getLocation(), tail.getLocation(), circularArcAngle);
        }
        if (params != null) {
            arrow.setArcParams(params);
        }
        return arrow;
    }
}
