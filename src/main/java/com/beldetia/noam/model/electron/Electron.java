/*
 * Exposes an electron's host atom and kind as read-only values, while its drawn location can be
 * replaced through setLocation.
 */
package com.beldetia.noam.model.electron;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.geom.Point;

/**
 * An electron drawn beside its host atom.
 */
public interface Electron extends Referenceable {

    Atom getHostAtom();

    ElectronType getType();

    Point getLocation();

    void setLocation(Point location);
}
