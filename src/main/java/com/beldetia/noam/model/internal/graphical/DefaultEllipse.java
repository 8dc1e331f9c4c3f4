/*
 * Ellipse element that adds only visitor dispatch to AbstractWithBoundsAndFill, which supplies its
 * required bounds, line style and optional color and gradient fills.
 */
package com.beldetia.noam.model.internal.graphical;

import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.graphical.Ellipse;
import com.beldetia.noam.model.graphical.GraphicalElementVisitor;

class DefaultEllipse extends AbstractWithBoundsAndFill implements Ellipse {

    DefaultEllipse(final String referenceId, final Bounds bounds) {
        super(referenceId, bounds);
    }

    @Override
    public void accept(final GraphicalElementVisitor visitor) {
        visitor.visit(this);
    }

}
