package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.geom.Point;

/**
 * Radical atom in reactions (or radical diagrams) but not in a molecule's diagram.
 * In case of molecular diagram radical and separately specified charge on an
 * atom should be indicated in the {@link Atom}'s properties.
 *
 */
public interface Radical extends ElectronContainer {

	/**
	 * @return position of radical center
	 */
	Point getPosition();
}
