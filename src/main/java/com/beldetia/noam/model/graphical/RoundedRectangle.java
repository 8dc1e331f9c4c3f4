package com.beldetia.noam.model.graphical;

/**
 * Right angle filled rectangle with possibly rounded corners
 *
 */
public interface RoundedRectangle extends WithBoundsAndFill {

	/**
	 * @return arcs horizontal diameter
	 * @see java.awt.geom.RoundRectangle2D#getArcWidth()
	 */
	double getArcWidth();

	/**
	 * @return arcs vertical diameter
	 * @see java.awt.geom.RoundRectangle2D#getArcHeight()
	 */
	double getArcHeight();
}
