/*
 * Placeholder arrow that ignores its creation arguments. Both ends sit at Point.ORIGO and share
 * one zero-size open style, and the type is fixed to SINGLE. Arc parameters are discarded on set
 * and always reported empty, and visitors receive it through the arrow overload.
 */
package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.geom.EllipseParams;
import com.beldetia.noam.model.geom.Point;

import java.util.Optional;

/**
 * No-op implementation of {@link Arrow}.
 */
public class NoOpArrow extends AbstractNoOpPlainGraphicalElement implements Arrow {

    private final ArrowEnding head;
    private final ArrowEnding tail;
    private final ArrowType arrowType;

    public NoOpArrow(){
        ArrowEndingStyle arrowEndingStyle = new ArrowEndingStyle(.0, .0, ArrowEndingStyle.Type.OPEN, ArrowEndingStyle.Alignment.BOTH);

        head = new ArrowEnding(Point.ORIGO, arrowEndingStyle);
        tail = new ArrowEnding(Point.ORIGO, arrowEndingStyle);
        arrowType = ArrowType.SINGLE;
    }

    @Override
    public ArrowEnding getHead() {
        return head;
    }

    @Override
    public ArrowEnding getTail() {
        return tail;
    }

    @Override
    public ArrowType getArrowType() {
        return arrowType;
    }

    /**
     * Accepts and drops the params, so getArcParams stays empty after any call.
     */
    @Override
    public void setArcParams(EllipseParams params) {}

    @Override
    public Optional<EllipseParams> getArcParams() {
        return Optional.empty();
    }

    @Override
    public void accept(GraphicalElementVisitor visitor) {
        visitor.visit(this);
    }
}
