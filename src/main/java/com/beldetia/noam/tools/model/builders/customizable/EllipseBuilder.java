/*
 * Creates an ellipse by passing the inherited reference id and bounds to the context's graphical
 * element factory.
 */
package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.graphical.Ellipse;

/**
 * Builds an ellipse inscribed in its bounds.
 */
public class EllipseBuilder extends AbstractGraphicalBuilder<Ellipse> {

    public EllipseBuilder(BuilderContext builderContext) {
        super(builderContext);
    }

    @Override
    protected Ellipse buildGraphical() {
        // No shape fields are held here, so the bounds set on the parent builder alone decide the
        // ellipse.
        return builderContext.getGraphicalElementFactory().createEllipse(refId, bounds);
    }
}
