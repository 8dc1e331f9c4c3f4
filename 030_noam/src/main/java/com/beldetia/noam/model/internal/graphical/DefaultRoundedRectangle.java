package com.beldetia.noam.model.internal.graphical;

import com.beldetia.noam.model.graphical.NOAMGraphicalElementVisitor;
import com.beldetia.noam.model.graphical.NOAMRoundedRectangle;

/**
 * The corner arc width and height are fixed. The bounding rectangle goes through the inherited
 * setter and must be a DefaultRectangle or null.
 */
class DefaultRoundedRectangle extends DefaultShape implements NOAMRoundedRectangle {

    private final double arcWidth;
    private final double arcHeight;

    DefaultRoundedRectangle(DefaultRectangle boundingRectangle, double arcWidth, double arcHeight) {
        this.arcWidth = arcWidth;
        this.arcHeight = arcHeight;
        setBoundingRectangle(boundingRectangle);
    }

    @Override
    public double getArcWidth() {
        return arcWidth;
    }

    @Override
    public double getArcHeight() {
        return arcHeight;
    }

    @Override
    public void accept(NOAMGraphicalElementVisitor visitor) {
        visitor.visit(this);
    }
}
