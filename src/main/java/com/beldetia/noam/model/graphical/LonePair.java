package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.geom.Point;

/**
 * A lone pair: two electron dots beside an atom.
 */
public interface LonePair extends ElectronContainer {

    Point getPosition1();

    Point getPosition2();
}
