/*
 * Writes one atom as an XML atom element with its id, element type, optional formal charge,
 * optional set sequence and 3D coordinates. The set sequence comes from the atom-to-set map shared
 * with MRVDocumentExporter. An atom with no extra values gets a self-closing tag. Otherwise the
 * element is opened, and each extra value becomes a nested, indented scalar whose data type is
 * guessed from its text.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.NOAMAtom;

class MRVAtomExporter {
	
	private static final String SCALAR_TEMPLATE = "<scalar id=\"%s\" title=\"%s\" convention=\"atomprop\" dataType=\"%s\">%s</scalar>";

	private NOAMAtom atom;

	MRVAtomExporter(NOAMAtom atom) {
		this.atom = atom;
	}

	public void write(DocumentWriter writer) {
		writer.append("<atom");
		writer.append(" id=\"");
		writer.append(atom.getReferenceId());
		writer.append("\"");
		writer.append(" elementType=\"");
		writer.append(atom.getLabel());
		writer.append("\"");
		appendCharge(writer);
		appendSet(writer);
		writer.append(" x3=\"");
		writer.append(atom.getLocation().getX());
		writer.append("\"");
		writer.append(" y3=\"");
		writer.append(atom.getLocation().getY());
		writer.append("\"");
		writer.append(" z3=\"");
		writer.append(atom.getLocation().getZ());
		writer.append("\"");
		
		if(atom.getAvilableExtraValueTitles().isEmpty()) {
			writer.appendLine(" />");
		} else {
			writer.appendLine(" >");
			writer.increaseIndentLevel();
			for(String key: atom.getAvilableExtraValueTitles()) {
				String value = atom.getExtraValue(key);
				// The scalar id joins the atom's reference id and the key with a dot, e.g. "a1"
				// and "mass" give "a1.mass".
				String id = atom.getReferenceId() + "." + key;
				// Case-insensitive "true"/"false" become booleans. Text Double.parseDouble accepts
				// becomes a double, written in its parsed form, so "1.50" is emitted as 1.5.
				// Anything else is written as a string.
				if(value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
					writer.appendLine(String.format(SCALAR_TEMPLATE, id, key, "xsd:boolean", value));
				} else {
					try {
						double number = Double.parseDouble(value);
						writer.appendLine(String.format(SCALAR_TEMPLATE, id, key, "xsd:double", number));
					} catch (NumberFormatException e) {
						writer.appendLine(String.format(SCALAR_TEMPLATE, id, key, "xsd:string", value));
					}
				}
			}
			writer.decreaseIndentLevel();
			writer.appendLine("</atom>");
		}
		
	}

	private void appendSet(DocumentWriter writer) {
		// Only atoms registered in the shared map get the attribute.
		if(MRVDocumentExporter.ATOM_SET_MAP.containsKey(atom)) {
			writer.append(" mrvSetSeq=\"");
			writer.append(MRVDocumentExporter.ATOM_SET_MAP.get(atom));
			writer.append("\"");
		}		
	}

	private void appendCharge(DocumentWriter writer) {
		// A zero charge omits the attribute.
		if(atom.getCharge() != 0) {
			writer.append(" formalCharge=\"");
			writer.append(atom.getCharge());
			writer.append("\"");
		}
	}
}
