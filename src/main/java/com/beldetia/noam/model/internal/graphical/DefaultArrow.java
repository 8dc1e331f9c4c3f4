/*
 * Arrow element with a head ending, a tail ending and an arrow type, all fixed at construction. It
 * also holds optional EllipseParams that can be set later; getArcParams returns an empty Optional
 * until setArcParams is called.
 */
package com.beldetia.noam.model.internal.graphical;

import com.beldetia.noam.model.geom.EllipseParams;
import com.beldetia.noam.model.graphical.Arrow;
import com.beldetia.noam.model.graphical.ArrowEnding;
import com.beldetia.noam.model.graphical.GraphicalElementVisitor;

import java.util.Optional;

public class DefaultArrow extends AbstractWithLine implements Arrow {

    private final ArrowEnding head;
    private final ArrowEnding tail;
    private final ArrowType arrowType;
    /**
     * Not final, unlike the other fields, because setArcParams sets it after the factory has built
     * the arrow.
     */
    private EllipseParams ellipseParams;

    DefaultArrow(final String referenceId, final ArrowEnding head, final ArrowEnding tail, final ArrowType arrowType) {
        super(referenceId);
        this.head = head;
        this.tail = tail;
        this.arrowType = arrowType;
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

    @Override
    public void setArcParams(EllipseParams params) {
        ellipseParams = params;
    }

    @Override
    public Optional<EllipseParams> getArcParams() {
        return Optional.ofNullable(ellipseParams);
    }

    @Override
    public void accept(final GraphicalElementVisitor visitor) {
        visitor.visit(this);
    }

}
