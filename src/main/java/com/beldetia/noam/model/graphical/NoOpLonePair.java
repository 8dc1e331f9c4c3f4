/*
 * Stands in for a lone pair that has no model behind it: position queries get default points from
 * a new factory and the reference id is empty, but asking for its atom throws.
 */
package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.geom.PointFactory;

public class NoOpLonePair implements LonePair {
    @Override
    public Atom getAtom() {
        // Fails loudly rather than returning null, so callers must never reach for the atom of
        // this placeholder.
        throw new UnsupportedOperationException("Querying no-op structure's model part (Atom of NoOpLonePair)");
    }

    @Override
    public String getReferenceId() {
        return "";
    }

    @Override
    public Point getPosition1() {
        return new PointFactory().create();
    }

    @Override
    public Point getPosition2() {
        return new PointFactory().create();
    }

    @Override
    public void accept(GraphicalElementVisitor visitor) {
        // Visitors are still called, so a walk over graphical elements meets this placeholder too.
        visitor.visit(this);
    }
}
