/*
 * Gives a rounded rectangle whose arc width and height are 0, so its corners have no rounding.
 */
package com.beldetia.noam.model.graphical;

public class NoOpRoundedRectangle extends NoOpWithBoundsAndFill implements RoundedRectangle {

	@Override
	public double getArcWidth() {
		return 0;
	}

	@Override
	public double getArcHeight() {
		return 0;
	}

	@Override
	public void accept(GraphicalElementVisitor visitor) {
		visitor.visit(this);
	}

}
