package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.groups.AtomSet;

/**
 * A {@link DefaultAtomSet} is an object bearing an identity with stored {@link Atom}s
 */
final class DefaultAtomSet extends DefaultGroup implements AtomSet {

	/**
	 * Only passes the id, graph connector and parent to DefaultGroup. This type adds no state of
	 * its own.
	 */
	DefaultAtomSet(String id, GraphImplementationConnector<Atom, Bond> base, Molecule parent) {
		super(id, base, parent);
	}
}
