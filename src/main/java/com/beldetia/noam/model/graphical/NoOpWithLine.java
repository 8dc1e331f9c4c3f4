/*
 * Shared base for the line behaviour of the no-op shapes. The reference id is the empty string,
 * and line colour, thickness, style and shadow read empty while their setters discard the value.
 * NoOpWithBoundsAndFill builds on this class for shapes with fill.
 */
package com.beldetia.noam.model.graphical;

import java.util.Optional;

public abstract class NoOpWithLine implements WithLine {

	@Override
	public String getReferenceId() {
		return "";
	}

	@Override
	public Optional<Color> getLineColor() {
		return Optional.empty();
	}

	@Override
	public void setLineColor(Color lineColor) {
		// no-op
	}

	@Override
	public Optional<Double> getLineThickness() {
		return Optional.empty();
	}

	@Override
	public void setLineThickness(Double lineThickness) {
		// no-op
	}

	@Override
	public Optional<LineStyle> getLineStyle() {
		return Optional.empty();
	}

	@Override
	public void setLineStyle(LineStyle lineStyle) {
		// no-op
	}

	@Override
	public Optional<Shadow> getShadow() {
		return Optional.empty();
	}

	@Override
	public void setShadow(Shadow shadow) {
		// no-op
	}
}
