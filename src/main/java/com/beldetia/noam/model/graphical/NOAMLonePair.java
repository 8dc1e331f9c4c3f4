/*
 * Lone pair drawn as two positions on one atom.
 */
package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.geom.Point;

public interface NOAMLonePair extends NOAMElectronContainer {

    Point getPosition1();

    Point getPosition2();
}
