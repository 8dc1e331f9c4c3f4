/*
 * Represents a bond between two fixed endpoint atoms, with a changeable type, stereo and drawing
 * flags, query settings and the ids of the groups it belongs to. Equality ignores direction: a
 * bond from A to B equals a bond of the same type from B to A. The hash matches this by summing
 * the hashes of both endpoints.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.ModelElementVisitor;
import com.beldetia.noam.model.bondquery.BondQueries;
import com.beldetia.noam.model.stereo.StereoCenterBondType;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

class DefaultBond implements Bond {

	private final String refId;
	private final Atom start;
	/**
	 * Starts null until setStereoCenterType is called, and the getter returns it unchanged.
	 */
	private StereoCenterBondType stereoCenterType;
	private boolean bold;
	private boolean hashed;
	private final Atom end;
	private BondType type;
	private BondQueries queries;

	private final Set<String> groupReferences = new HashSet<>();

	DefaultBond(String refId, Atom start, Atom end, BondType type) {
		this.start = start;
		this.end = end;
		this.type = type;
		this.refId = refId;
		this.queries = new BondQueries();
	}

	@Override
	public String getReferenceId() {
		return refId;
	}

	@Override
	public Atom getStart() {
		return start;
	}

	@Override
	public Atom getEnd() {
		return end;
	}

	/**
	 * Retrieves the "other" endpoint of the bond with respect to the given
	 * atom.
	 * <p>
	 * <code>bond.getOtherAtom(bond.getStart()).get() == bond.getEnd()</code>
	 * <p>
	 * Returns an empty Optional if the given atom is not an endpoint of this bond.
	 * @param atom the atom connected to this bond
	 * @return the other end of the bond, or empty if not connected
	 */
	public Optional<Atom> getOtherAtom(DefaultAtom atom) {
		// Endpoints are matched by reference, not by equals, so an atom that is equal to an
		// endpoint but is a different object gives an empty result.
		if( atom==start) {
			return Optional.of(end);
		}
		if( atom==end) {
			return Optional.of(start);
		}
		return Optional.empty();
	}

	@Override
	public BondType getType() {
		return type;
	}

	public void setType(BondType type) {
		this.type = type;
	}

	@Override
	public void addGroupReference(String groupReferenceId) {
		groupReferences.add(groupReferenceId);

	}

	@Override
	public Set<String> getGroupReferences() {
		// Returns the live set, so callers that add or remove ids change this bond's memberships
		// directly. Repeated ids collapse because the collection is a set.
		return groupReferences;
	}

	@Override
	public int hashCode() {
		// The sum does not depend on endpoint order, which matches equals. Type is left out, so
		// bonds of different types between the same atoms share a hash but are not equal.
		return start.hashCode() + end.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !obj.getClass().equals(getClass())) {
			return false;
		}
		DefaultBond other = (DefaultBond) obj;

		return type == other.type
				&& ((start.equals(other.start) && end.equals(other.end))
						|| (start.equals(other.end) && end.equals(other.start)));
	}

	@Override
	public String toString() {
		// Both endpoints must be DefaultAtom instances, or these casts throw ClassCastException.
		return getType() + " between atom " + ((DefaultAtom) getStart()).toString(false)
				+ " and " + ((DefaultAtom) getEnd()).toString(false);
	}

	@Override
	public void accept(ModelElementVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public BondQueries getQueries() {
		return queries;
	}

	@Override
	public StereoCenterBondType getStereoCenterType() {
		return stereoCenterType;
	}

	@Override
	public void setStereoCenterType(final StereoCenterBondType stereoCenterType) {
		this.stereoCenterType = stereoCenterType;
	}

	@Override
	public boolean isBold() {
		return bold;
	}

	@Override
	public void setBold(final boolean bold) {
		this.bold = bold;
	}

	@Override
	public boolean isHashed() {
		return hashed;
	}

	@Override
	public void setHashed(final boolean hashed) {
		this.hashed = hashed;
	}
}
