/*
 * Gives string templates the id, user, atom count and atom list of a molecule. Attachment points
 * are left out of both the count and the list, so the two always agree. The id is the molecule's
 * position in the list passed to the constructor.
 */
package com.beldetia.noam.exporters.thomson.vmn;

import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMMolecule;

import java.util.List;
import java.util.stream.Collectors;

import org.stringtemplate.v4.Interpreter;
import org.stringtemplate.v4.ModelAdaptor;
import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.misc.STNoSuchPropertyException;

final class MoleculeAdaptor implements ModelAdaptor
{
	/** The molecules that are in the document. */
	private List<NOAMMolecule> molecules;

	MoleculeAdaptor(List<NOAMMolecule> molecules) {
		this.molecules = molecules;
	}

	/** Provide property accessors for NOAMMolecule. */
	public Object getProperty(Interpreter interp, ST self, Object o, Object property, String propertyName) throws STNoSuchPropertyException {
		NOAMMolecule molecule = (NOAMMolecule) o;
		switch(propertyName) {
		// The id is 0-based, and a molecule missing from the list gets -1 from indexOf.
		case "id":
			// Position of the molecule in the molecule list.
			return UnicodeStringMapper.mapInt(molecules.indexOf(molecule));
		case "userId":
			// Padding to at least eight characters keeps substring(0, 8) in range: "abc" becomes
			// "abc" plus five spaces, and longer names are cut.
			return String.format("%1$-8s", System.getProperty("user.name")).substring(0, 8);
		case "atomCount":
			// The count is returned as a raw char cast, not through UnicodeStringMapper as the id
			// is.
			return (char)atomsWithoutAttachmentPoints(molecule).size();
		case "atoms":
			return atomsWithoutAttachmentPoints(molecule);
		default:
			throw new STNoSuchPropertyException(null, molecule, propertyName);
		}
	}

	/** Return the list of atoms without attachment points. */
	private List<NOAMAtom> atomsWithoutAttachmentPoints(NOAMMolecule molecule) {
		// Filtering on the fly means each call walks the atoms again and builds a new list.
		return molecule.getAtoms().stream()
				.filter( x -> x.getNature() !=  AtomNature.ATTACHMENT_POINT)
				.collect(Collectors.toList());
	}
}
