/*
 * Arrow contract that joins shape styling with arc behaviour: head and tail points, arrow type and
 * head size are plain values, while tail length, tail width and head style are optional reads
 * paired with setters for filling them in.
 */
package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.geom.Arc;
import com.beldetia.noam.model.geom.Point;

import java.util.Optional;

public interface NOAMArrow extends NOAMShape, NOAMArc {

    enum ArrowType {
        SINGLE,
        DOUBLE,
        EQUILLIBRIUM,
        CURVED,
        DASHED,
        BLOCK
    }

    enum ArrowHeadType {
        HALF,
        FULL
    }

    Point getHead();

    Point getTail();

    ArrowType getArrowType();

    double getHeadLength();

    double getHeadWidth();

    void setTailLength(double tailLength);
    Optional<Double> getTailLength();

    void setTailWidth(double tailWidth);
    Optional<Double> getTailWidth();

    void setArc(Arc arc);

    void setArrowHeadType(ArrowHeadType arrowHeadType);
    Optional<ArrowHeadType> getArrowHeadType();
}
