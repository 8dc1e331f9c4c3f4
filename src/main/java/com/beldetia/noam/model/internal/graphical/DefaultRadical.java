/*
 * Radical element linked to an Atom at a single point, immutable after construction and passed to
 * visitors through accept.
 */
package com.beldetia.noam.model.internal.graphical;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.GraphicalElementVisitor;
import com.beldetia.noam.model.graphical.Radical;

class DefaultRadical implements Radical {

    private final String referenceId;
    private final Atom atom;
    private final Point position;


    /**
     * Reference id, atom and position are stored as given with no null checks, unlike the image
     * classes, which reject a missing reference id.
     */
    DefaultRadical(final String referenceId, final Atom atom, final Point position) {
        this.referenceId = referenceId;
        this.atom = atom;
        this.position = position;
    }

    @Override
    public String getReferenceId() {
        return referenceId;
    }

    @Override
    public Atom getAtom() {
        return atom;
    }

    @Override
    public Point getPosition() {
        return position;
    }

    @Override
    public void accept(final GraphicalElementVisitor visitor) {
        visitor.visit(this);
    }

}
