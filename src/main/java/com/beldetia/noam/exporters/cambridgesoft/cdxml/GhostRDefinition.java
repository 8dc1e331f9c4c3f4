package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.markush.RDefinition;

import java.util.Objects;

/**
 * An {@link RDefinition} whose equality is based only on the {@link Atom} it was created for.
 */
public class GhostRDefinition extends RDefinition {

	private final Atom atom;

	GhostRDefinition(String id, Atom atom) {
		super(id);
		this.atom = atom;
	}

	/**
	 * The id from the superclass is ignored: two ghosts for the same atom are equal even with
	 * different ids. A ghost is never equal to any other kind of object, and two ghosts with null
	 * atoms are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof GhostRDefinition that) {
			return Objects.equals(atom, that.atom);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(atom);
	}
}
