/*
 * Gives a rectangle with no extent, since all four corners are Point.ORIGO. Its line, fill and
 * bounds behaviour comes from NoOpWithBoundsAndFill.
 */
package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.geom.Point;

public class NoOpRectangle extends NoOpWithBoundsAndFill implements Rectangle {

	@Override
	public Point getBottomLeft() {
		return Point.ORIGO;
	}

	@Override
	public Point getBottomRight() {
		return Point.ORIGO;
	}

	@Override
	public Point getTopLeft() {
		return Point.ORIGO;
	}

	@Override
	public Point getTopRight() {
		return Point.ORIGO;
	}

	@Override
	public void accept(GraphicalElementVisitor visitor) {
		visitor.visit(this);
	}

}
