package com.beldetia.noam.model.utility;

import com.beldetia.noam.model.geom.Point;

/**
 * Maps points onto the line from origin to eX, where origin has coordinate 0 and eX has coordinate
 * 1.
 */
public class CartesianPlane2D {

	private static final double DELTA = 1.0E-16;
	private final Point origin;
	private final Point eX;
	private final double e2;


	public CartesianPlane2D(final Point origin, final Point eX) {
		if (0.0 != origin.getZ() || 0.0 != eX.getZ()) {
			throw new IllegalArgumentException("z coordinates must be 0.");
		}
		//You can calculate an alpha only if x1-x0 != 0 || y1-y0 != 0.
		this.e2 = (eX.getX() - origin.getX()) * (eX.getX() - origin.getX()) + (eX.getY() - origin.getY()) * (eX.getY() - origin.getY());
		// e2 is the squared distance between the points and is the divisor in getXof.
		if (e2 < DELTA) {
			throw new IllegalArgumentException("Points are too close to base a cartesian plane on them.");
		}
		this.origin = origin;
		this.eX = eX;
	}


	public double getXof(final Point p) {
		if (0.0 != p.getZ()) {
			throw new IllegalArgumentException("z coordinate must be 0.");
		}
		// Projection scaled by the squared length. For example, origin (0,0), eX (2,0) and p (3,1)
		// give (3*2 + 1*0) / 4 = 1.5.
		return ((p.getX() - this.origin.getX()) * (this.eX.getX() - this.origin.getX()) + (p.getY() - this.origin.getY()) * (this.eX.getY() - this.origin.getY())) / this.e2;
	}

	/**
	 * The coordinate on the y axis, which is the x axis turned 90 degrees counter-clockwise and scaled the same
	 * way. For example, origin (0,0), eX (2,0) and p (3,1) give (2*1 - 0*3) / 4 = 0.5; points right of the line
	 * from origin to eX get negative values.
	 */
	public double getYof(final Point p) {
		if (0.0 != p.getZ()) {
			throw new IllegalArgumentException("z coordinate must be 0.");
		}
		return ((this.eX.getX() - this.origin.getX()) * (p.getY() - this.origin.getY()) - (this.eX.getY() - this.origin.getY()) * (p.getX() - this.origin.getX())) / this.e2;
	}
}
