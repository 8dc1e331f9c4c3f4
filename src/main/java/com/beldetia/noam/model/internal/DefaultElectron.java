/*
 * Represents an electron by a fixed reference id, host atom and type, plus a mutable drawing
 * location that starts at Point.ORIGO until setLocation is called.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.electron.Electron;
import com.beldetia.noam.model.electron.ElectronType;
import com.beldetia.noam.model.geom.Point;

/**
 * Basic shared implementation.
 */
final class DefaultElectron implements Electron {

    private final String referenceId;
    private final Atom hostAtom;
    private final ElectronType type;
    private Point location = Point.ORIGO;

    public DefaultElectron(String referenceId, Atom hostAtom, ElectronType type) {
        this.referenceId = referenceId;
        this.hostAtom = hostAtom;
        this.type = type;
    }

    @Override
    public String getReferenceId() {
        return referenceId;
    }

    @Override
    public Atom getHostAtom() {
        return hostAtom;
    }

    @Override
    public ElectronType getType() {
        return type;
    }

    @Override
    public void setLocation(final Point location) {
        // There is no null check: whatever is passed, including null, is later returned by
        // getLocation.
        this.location = location;
    }

    @Override
    public Point getLocation() {
        return location;
    }
}
