package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.geom.Bounds;

/**
 * Object defined by two bounding points.
 * 
 * <p>
 * Bounds are either fixed two points or computed.
 * </p>
 *
 */
public interface WithBounds extends GraphicalElement {
	/**
	 * @return {@link Bounds} of graphical element  
	 */
	Bounds getBounds();


}
