/*
 * Models a coordinate bond from two or more start atoms to a single end atom. Its type is fixed to
 * COORDINATE through the base class.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.ComplexCoordinateBond;
import com.beldetia.noam.model.ModelElementVisitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

class DefaultComplexCoordinateBond extends DefaultBondLike implements ComplexCoordinateBond {

	private static final int START_ATOMS_MIN_SIZE = 2;
	private final List<Atom> startAtoms;
	private final Atom endAtom;

	DefaultComplexCoordinateBond(String referenceId, Collection<Atom> startAtoms, Atom endAtom) {
		super(referenceId, BondType.COORDINATE);
		// An empty collection or one with a single atom throws here. A null collection fails with
		// NullPointerException when size is read.
		if(startAtoms.size()<START_ATOMS_MIN_SIZE) {
			throw new IllegalArgumentException("The size of the startAtoms must be at least "+START_ATOMS_MIN_SIZE);
		}
		// Copying keeps the caller's later changes out and fixes the order given by the
		// collection's iterator, which equals and hashCode depend on. Start atoms [a, b] and [b,
		// a] with the same end atom are therefore not equal.
		this.startAtoms = new ArrayList<>(startAtoms);
		this.endAtom = endAtom;
	}

	@Override
	public Collection<Atom> getStartAtoms() {
		return startAtoms;
	}

	@Override
	public Atom getEndAtom() {
		return endAtom;
	}

	@Override
	public void accept(ModelElementVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public int hashCode() {
		return startAtoms.hashCode()+endAtom.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !obj.getClass().equals(getClass())) {
			return false;
		}
		DefaultComplexCoordinateBond other = (DefaultComplexCoordinateBond) obj;
		return getType() == other.getType() &&
			   startAtoms.equals(other.startAtoms) &&
			   endAtom.equals(other.endAtom);
	}

	@Override
	public String toString() {
		return "ComplexCoordinateBond from atoms {"
				+ getStartAtoms().stream().map(atom -> ((DefaultAtom) atom).toString(false)).collect(Collectors.joining(", "))
				+ "} to atom " + ((DefaultAtom) getEndAtom()).toString(false);
	}
}
