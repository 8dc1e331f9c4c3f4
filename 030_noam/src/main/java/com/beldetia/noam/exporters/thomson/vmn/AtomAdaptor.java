package com.beldetia.noam.exporters.thomson.vmn;

import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMMarkushStructure;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.geom.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.stream.Collectors;

import org.stringtemplate.v4.Interpreter;
import org.stringtemplate.v4.ModelAdaptor;
import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.misc.STNoSuchPropertyException;

/**
 * StringTemplate adaptor that exposes NOAMAtom properties as fixed-width strings.
 */
final class AtomAdaptor implements ModelAdaptor
{
	/** Scale applied to the coordinates. */
	private static final double SCALE   = 20.5;
	/** X Coordinate cutoff. */
	private static final int    MAX_X   = 800;
	/** Y Coordinate cutoff. */
	private static final int    MAX_Y   = 650;

	/** The translation vector on the X axis. */
	private double translateX  = 0;
	/** The translation vector on the Y axis. */
	private double translateY  = 0;

	/** The molecules in the groups, including the scaffold. */
	private List<NOAMMolecule>     molecules;
	/** The document being exported. */
	private NOAMChemicalDocument   document;

	AtomAdaptor(List<NOAMMolecule> molecules, NOAMChemicalDocument document) {
		this.molecules = molecules;
		this.document = document;
	}

	/** Find the group to which the atom belongs. */
	private NOAMMolecule findParent(NOAMAtom atom) {
		// The first molecule that holds the atom wins; throws if no molecule holds it.
		Optional<NOAMMolecule> parent = molecules.stream()
				.filter(x -> x.getAtoms().contains(atom))
				.findFirst();
		if (parent.isPresent()) {
			return parent.get();
		} else {
			throw new IllegalStateException("Can not find atom(" + atom.getReferenceId() + ") in groups.");
		}
	}

	/** Determine the translation vectors. */
	private void determineCoordinateTransform(NOAMAtom atom) {
		List<NOAMAtom> allAtoms = findParent(atom).getAtoms();
		List<Point> locations = allAtoms.stream()
				.map(NOAMAtom::getLocation)
				.collect(Collectors.toList());
		OptionalDouble minX = locations.stream().mapToDouble(Point::getX).min();
		OptionalDouble minY = locations.stream().mapToDouble(Point::getY).min();
		OptionalDouble maxX = locations.stream().mapToDouble(Point::getX).max();
		OptionalDouble maxY = locations.stream().mapToDouble(Point::getY).max();
		if (maxX.isPresent() && maxY.isPresent() && minX.isPresent() && minY.isPresent()) {
			double spanX = maxX.getAsDouble() - minX.getAsDouble();
			double spanY = maxY.getAsDouble() - minY.getAsDouble();
			// Centres the group's bounding box in an 800/20.5 ≈ 39.02-unit canvas. For minX 0 and
			// spanX 10, translateX = -14.51, so x=0 maps to 14.51*20.5 ≈ 297.
			translateX = minX.getAsDouble() - (((double) MAX_X / SCALE - spanX) / 2);
			translateY = minY.getAsDouble() - (((double) MAX_Y / SCALE - spanY) / 2);
		}
	}

	/** Provide property accessors for NOAMAtom. */
	public Object getProperty(Interpreter interp, ST self, Object o, Object property, String propertyName) throws STNoSuchPropertyException {
		NOAMAtom atom = (NOAMAtom) o;

		switch(propertyName) {
		case "index":
			return getIndex(atom);
		case "type":
			return getLabelFor(atom);
		case "charge":
			return UnicodeStringMapper.mapInt((short)atom.getCharge());
		case "x":
			return UnicodeStringMapper.mapInt(getTransformedX(atom));
		case "y":
			return UnicodeStringMapper.mapInt(getTransformedY(atom));
		case "bondCount":
			// The count is cast to short before mapping.
			return UnicodeStringMapper.mapInt((short)nonAttachmentPointNeighborsOf(atom).size());
		case "bonds":
			return nonAttachmentPointNeighborsOf(atom).stream()
					.map( x -> {
						// Assumes each neighbour is bonded within the same parent molecule; get()
						// throws otherwise.
						NOAMBond bond = findParent(atom).getBondOf(atom, x).get();
						return new BondData(bond, x);
					})
					.collect(Collectors.toList());
		default:
			throw new STNoSuchPropertyException(null, atom, propertyName);
		}
	}

	/** Generate the names of the R groups for NOAMMolecules. */
	private List<String> getDefinitionNames(NOAMChemicalDocument document) {
		if (document.getMarkushStructures().isEmpty()) {
			return new ArrayList<>();
		}
		NOAMMarkushStructure markush = document.getMarkushStructures().get(0);
		return markush.getRDefinitionNames().stream().collect(Collectors.toList());
	}

	/** Return the textual label, naming R atoms after their group order.
	 * <br>
	 * Example: G1, G2, G3, ..., G10, G11, G12, etc... */
	private String getLabelFor(NOAMAtom atom) {
		String label = atom.getLabel();
		if (atom.getNature() == AtomNature.R_ATOM) {
			// An R atom becomes "G" plus the 1-based position of its label in the definition
			// names. A label that is not found gives "G0".
			label = "G" + (getDefinitionNames(document).indexOf(label) + 1);
		}
		// Left-justified and padded to at least 4 characters; longer labels are not cut.
		return String.format("%1$-4s", label);
	}

	/** Return the 1-based index of the given atom among the non-attachment-point
	 * atoms of its group, or 0 for attachment points. */
	private String getIndex(NOAMAtom atom) {
		if (atom.getNature() == AtomNature.ATTACHMENT_POINT) {
			return UnicodeStringMapper.mapInt(0);
		}
		return UnicodeStringMapper.mapInt(findParent(atom).getAtoms()
				.stream()
				.filter(x -> x.getNature() != AtomNature.ATTACHMENT_POINT)
				.collect(Collectors.toList()).indexOf(atom) + 1);
	}

	/** Convenience method, which returns the neighbors of an atom within its
	 * group. */
	private List<NOAMAtom> nonAttachmentPointNeighborsOf(NOAMAtom atom) {
		// Returns a new list, so callers cannot change the molecule's own list.
		return findParent(atom).getNeighboursOf(atom).stream()
				.collect(Collectors.toList());
	}

	/** Transform the X coordinate to the output dimensions. */
	private int getTransformedX(NOAMAtom atom) {
		determineCoordinateTransform(atom);
		// Recomputed on every call. Capped at MAX_X only, so a group wider than the canvas can
		// give negative values. The int cast truncates toward zero.
		return (int) Math.min((atom.getLocation().getX() - translateX) * SCALE, MAX_X);
	}

	/** Transform the Y coordinate to the output dimensions. */
	private int getTransformedY(NOAMAtom atom) {
		determineCoordinateTransform(atom);
		return (int) Math.min((atom.getLocation().getY() - translateY) * SCALE, MAX_Y);
	}
}
