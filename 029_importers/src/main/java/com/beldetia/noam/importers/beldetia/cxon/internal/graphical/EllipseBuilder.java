/*
 * Turns the four collected bounding points into an ellipse within that rectangle, then copies any
 * stroke and fill settings onto it. Settings that were never given are simply not applied.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.model.graphical.NOAMEllipse;
import com.beldetia.noam.model.graphical.NOAMGraphicalElement;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.graphical.NOAMRectangle;

import java.util.Optional;

public class EllipseBuilder extends FillableRectangleBasedBuilder {

    public EllipseBuilder(NOAMGraphicalElementFactory graphicalElementFactory) {
        super(graphicalElementFactory, "ellipse");
    }

    @Override
    protected boolean preliminaryChecksPassed() {
        return true;
    }

    @Override
    protected Optional<NOAMGraphicalElement> build(NOAMRectangle bounds) {
        NOAMEllipse ellipse = graphicalElementFactory.createEllipse(bounds);
        // Stroke is applied before fill, and each step skips values that were never set.
        addStrokeTo(ellipse);
        addFillColorTo(ellipse);
        return Optional.of(ellipse);
    }

}
