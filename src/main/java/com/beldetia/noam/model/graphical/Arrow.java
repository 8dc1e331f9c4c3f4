package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.geom.EllipseParams;

import java.util.Optional;

/**
 * An arrow from its tail to its head, straight unless it has arc parameters.
 */
public interface Arrow extends WithLine {

    enum ArrowType {
        SINGLE,
        DOUBLE,
        ASYMMETRIC_DOUBLE,
        EQUILLIBRIUM,
        CURVED,
        CIRCULAR_ARC,
        DASHED,
        DASHED_LINE,
        DOUBLE_LINE,
        BLOCK,
        LINE,
        POLYLINE,
        SMOOTH_SPLINE
    }

    ArrowEnding getHead();

    ArrowEnding getTail();

    ArrowType getArrowType();

    Optional<EllipseParams> getArcParams();

    void setArcParams(EllipseParams params);
}
