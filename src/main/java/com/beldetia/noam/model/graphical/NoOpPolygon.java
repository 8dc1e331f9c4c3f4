/*
 * Placeholder polygon built on the no-op path: it always reports no fill colour and no radial
 * gradient, and quietly drops any value passed to either setter.
 */
package com.beldetia.noam.model.graphical;

import java.util.Optional;

public class NoOpPolygon extends NoOpPath implements Polygon {
    @Override
    public void accept(GraphicalElementVisitor visitor) {
        // Dispatched here so the visitor receives this object typed as a polygon.
        visitor.visit(this);
    }

    @Override
    public Optional<Color> getFillColor() {
        return Optional.empty();
    }

    @Override
    public void setFillColor(Color color) {
    }

	@Override
	public Optional<RadialGradientFill> getRadialGradientFill() {
		return Optional.empty();
	}

	@Override
	public void setRadialGradientFill(RadialGradientFill radialGradientFill) {
		// no-op
	}
}
