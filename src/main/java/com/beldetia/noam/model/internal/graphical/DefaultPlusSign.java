/*
 * Plus-sign element that only adds visitor dispatch to AbstractWithBoundsAndFill, which supplies
 * its required bounds, line style and optional color and gradient fills.
 */
package com.beldetia.noam.model.internal.graphical;

import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.graphical.GraphicalElementVisitor;
import com.beldetia.noam.model.graphical.PlusSign;

class DefaultPlusSign extends AbstractWithBoundsAndFill implements PlusSign {

    DefaultPlusSign(final String referenceId, final Bounds bounds) {
        super(referenceId, bounds);
    }

    @Override
    public void accept(final GraphicalElementVisitor visitor) {
        visitor.visit(this);
    }

}
