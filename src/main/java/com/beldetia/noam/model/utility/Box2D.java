/*
 * Holds an axis-aligned rectangle as a min and max per axis. The constructors sort two corner
 * points so no min exceeds its max; merge builds the smallest box covering both, and intersects
 * compares against that box.
 */
package com.beldetia.noam.model.utility;

import com.beldetia.noam.model.geom.Point;

import org.apache.commons.lang3.tuple.Pair;

class Box2D {

	private double minX;
	private double maxX;
	private double minY;
	private double maxY;


	private Box2D() {
		// Only for internal use by merge.
	}


	/**
	 * Either point may be the lower corner; min and max sort them per axis.
	 */
	Box2D(final Pair<Point, Point> bounding) {
		this.minX = Math.min(bounding.getLeft().getX(), bounding.getRight().getX());
		this.maxX = Math.max(bounding.getLeft().getX(), bounding.getRight().getX());
		this.minY = Math.min(bounding.getLeft().getY(), bounding.getRight().getY());
		this.maxY = Math.max(bounding.getLeft().getY(), bounding.getRight().getY());
	}


	/**
	 * The box spanned by the top-left and bottom-right corners of the bounds.
	 */
	Box2D(final Bounds bounds) {
		this(Pair.of(bounds.getTopLeft(), bounds.getBottomRight()));
	}

	Box2D merge(final Box2D other) {
		Box2D result = new Box2D();
		result.minX = Math.min(this.minX, other.minX);
		result.maxX = Math.max(this.maxX, other.maxX);
		result.minY = Math.min(this.minY, other.minY);
		result.maxY = Math.max(this.maxY, other.maxY);
		return result;
	}


	private double getWidth() {
		return this.maxX - this.minX;
	}

	private double getHeight() {
		return this.maxY - this.minY;
	}


	boolean intersects(final Box2D other) {
		Box2D merged = merge(other);
		// Two spans overlap when their lengths add up to at least the merged span: x ranges [0,2]
		// and [1,3] give 2+2=4 >= 3, while [0,1] and [2,3] give 2 < 3. Boxes that only touch at an
		// edge count as intersecting.
		return getWidth() + other.getWidth() >= merged.getWidth() && getHeight() + other.getHeight() >= merged.getHeight();
	}


}
