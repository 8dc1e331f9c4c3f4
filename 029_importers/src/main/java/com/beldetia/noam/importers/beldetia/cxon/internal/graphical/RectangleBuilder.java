/*
 * Uses the bounding rectangle itself as the resulting element, decorating it with any fill and
 * stroke settings.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.model.graphical.NOAMColorableGraphicalElement;
import com.beldetia.noam.model.graphical.NOAMGraphicalElement;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.graphical.NOAMRectangle;

import java.util.Optional;

public class RectangleBuilder extends FillableRectangleBasedBuilder {
    public RectangleBuilder(NOAMGraphicalElementFactory graphicalElementFactory) {
        super(graphicalElementFactory, "rectangle");
    }

    @Override
    protected boolean preliminaryChecksPassed() {
        return true;
    }

    @Override
    protected Optional<NOAMGraphicalElement> build(NOAMRectangle bounds) {
        // The factory's rectangle is cast to the colorable type to receive the fill, and that same
        // object is returned.
        addFillColorTo((NOAMColorableGraphicalElement) bounds);
        addStrokeTo(bounds);
        return Optional.of(bounds);
    }

}
