/*
 * Lone-pair element tied to an Atom, holding two points and a reference id, all fixed at
 * construction and passed to visitors through accept.
 */
package com.beldetia.noam.model.internal.graphical;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.GraphicalElementVisitor;
import com.beldetia.noam.model.graphical.LonePair;

/**
 * Implements LonePair directly, so it has none of the line or fill state of the AbstractWithLine
 * family; its reference id is stored here as given, without validation.
 */
class DefaultLonePair implements LonePair {

    private final String referenceId;
    private final Atom atom;
    private final Point position1;
    private final Point position2;


    DefaultLonePair(final String referenceId, final Atom atom, final Point position1, final Point position2) {
        this.referenceId = referenceId;
        this.atom = atom;
        this.position1 = position1;
        this.position2 = position2;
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
    public Point getPosition1() {
        return position1;
    }

    @Override
    public Point getPosition2() {
        return position2;
    }

    @Override
    public void accept(final GraphicalElementVisitor visitor) {
        visitor.visit(this);
    }

}
