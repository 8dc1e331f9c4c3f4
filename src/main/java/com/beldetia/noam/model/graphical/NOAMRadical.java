/*
 * Radical electron container drawn at a single position.
 */
package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.geom.Point;

public interface NOAMRadical extends NOAMElectronContainer {

    Point getPosition();

}
