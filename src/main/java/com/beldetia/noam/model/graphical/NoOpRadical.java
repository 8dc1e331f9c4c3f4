/*
 * Represents a radical with no content: its reference id is the empty string, its position is
 * Point.ORIGO, and getAtom throws UnsupportedOperationException, so callers must not ask it for an
 * atom.
 */
package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.geom.Point;

public class NoOpRadical implements Radical {

	@Override
	public Atom getAtom() {
		throw new UnsupportedOperationException("Querying no-op structure's model part (Atom of NoOpRadical)");
	}

	@Override
	public String getReferenceId() {
		return "";
	}

	@Override
	public Point getPosition() {
		return Point.ORIGO;
	}

	@Override
	public void accept(GraphicalElementVisitor visitor) {
		visitor.visit(this);
	}
}
