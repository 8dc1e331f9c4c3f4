/*
 * Models a rectangle element whose four corners are not stored but read from the bounds held by
 * the superclass on every call. The reference id and bounds go straight to the superclass, and
 * visitors reach it through the accept callback.
 */
package com.beldetia.noam.model.internal.graphical;

import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.GraphicalElementVisitor;
import com.beldetia.noam.model.graphical.Rectangle;

/**
 * {@link Rectangle} default implementation; the corners are those of its bounds.
 */
class DefaultRectangle extends AbstractWithBoundsAndFill implements Rectangle {

    DefaultRectangle(final String referenceId, final Bounds bounds) {
        super(referenceId, bounds);
    }

    @Override
    public Point getBottomLeft() {
        return getBounds().getBottomLeft();
    }

    @Override
    public Point getBottomRight() {
        return getBounds().getBottomRight();
    }

    @Override
    public Point getTopLeft() {
        return getBounds().getTopLeft();
    }

    @Override
    public Point getTopRight() {
        return getBounds().getTopRight();
    }

    @Override
    public void accept(final GraphicalElementVisitor visitor) {
        // Double dispatch: the static type of this selects the visitor's overload for this
        // element.
        visitor.visit(this);
    }
}
