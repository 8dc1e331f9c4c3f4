/*
 * Shared base for no-op shapes with bounds and fill. Fill colour and radial gradient read empty
 * and their setters do nothing, and getBounds returns a new default Bounds on each call.
 */
package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.geom.Bounds;

import java.util.Optional;

public abstract class NoOpWithBoundsAndFill extends NoOpWithLine implements WithBoundsAndFill {

	@Override
	public Optional<Color> getFillColor() {
		return Optional.empty();
	}

	@Override
	public void setFillColor(Color fillColor) {
		// no-op
	}

	@Override
	public Bounds getBounds() {
		return new Bounds();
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
