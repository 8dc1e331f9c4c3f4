/*
 * Writes one molecule as an MRV MChemicalStruct element holding a molecule element tagged with the
 * molecule's reference id, then its atom array and bond array in that order. Each atom and bond is
 * handed to its own exporter. Indentation lives in the shared DocumentWriter, and every helper
 * restores the level it raised so the nesting balances. The document is kept alongside the
 * molecule only to pass its bond display properties to each bond exporter.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMMolecule;

/**
 * Exports a single {@link NOAMMolecule} to MRV format.
 */
class MRVMoleculeExporter {

	private final NOAMMolecule molecule;
	private final NOAMChemicalDocument document;

	/**
	 * @param molecule Molecule to export
	 * @param document Document containing the molecule
	 */
	MRVMoleculeExporter(final NOAMMolecule molecule, final NOAMChemicalDocument document) {
		this.molecule = molecule;
		this.document = document;
	}

	public void write(final DocumentWriter writer) {
		writer.appendLine("<" + "MChemicalStruct" + ">");
		writer.increaseIndentLevel();
		writer.append("<" + "molecule molID=\"");
		writer.append(molecule.getReferenceId());
		writer.appendLine("\">");
		writeAtomArray(writer);
		writeBondArray(writer);
		writer.appendLine("</molecule>");
		writer.decreaseIndentLevel();
		writer.appendLine("</" + "MChemicalStruct" + ">");
	}

	private void writeAtomArray(final DocumentWriter writer) {
		writer.increaseIndentLevel();
		// An empty atom list gives a self-closing atomArray tag instead of an open and close pair;
		// the extra level raised on entry puts the array inside the molecule element.
		if (molecule.getAtoms().isEmpty()) {
			writer.appendLine("<" + "atomArray/>");
		} else {
			writer.appendLine("<" + "atomArray>");
			writer.increaseIndentLevel();
			for (final NOAMAtom atom : molecule.getAtoms()) {
				new MRVAtomExporter(atom).write(writer);
			}
			writer.decreaseIndentLevel();
			writer.appendLine("</" + "atomArray>");
		}
		writer.decreaseIndentLevel();
	}

	private void writeBondArray(final DocumentWriter writer) {
		writer.increaseIndentLevel();
		// Bonds follow the same rule as atoms: an empty list gives a self-closing bondArray tag.
		if (molecule.getBonds().isEmpty()) {
			writer.appendLine("<" + "bondArray/>");
		} else {
			writer.appendLine("<" + "bondArray>");
			writer.increaseIndentLevel();
			for (final NOAMBond bond : molecule.getBonds()) {
				// Display properties are looked up from the document once per bond.
				new MRVBondExporter(bond, document.getDisplayProperties().getBondDisplayProperties()).write(writer);
			}
			writer.decreaseIndentLevel();
			writer.appendLine("</" + "bondArray>");
		}
		writer.decreaseIndentLevel();
	}

}
