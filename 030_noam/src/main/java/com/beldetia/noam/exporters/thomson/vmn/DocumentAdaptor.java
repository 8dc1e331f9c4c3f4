package com.beldetia.noam.exporters.thomson.vmn;

import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMMarkushStructure;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.internal.DefaultComponentFactory;
import com.beldetia.noam.model.markush.RDefinition;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.stringtemplate.v4.Interpreter;
import org.stringtemplate.v4.ModelAdaptor;
import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.misc.STNoSuchPropertyException;

final class DocumentAdaptor implements ModelAdaptor
{
	/** Given a son-to-father relationship, which state what is the order of the
	 * son in the group definitions list (starting with 1), and what is the order
	 * of the son's atom in the son's atoms list (starting with 1). On the other
	 * side of this relationship, given the father's index in the hierarchy (0
	 * in our case), what is the order of the father's atom (the one that the
	 * son would connect to!) in the father's atom list. */
	static final class FatherSonTableEntry {
		private String fatherIndex;
		private String sonIndex;
		private String fatherAtomIndex;
		private String sonAtomIndex;

		public String getSonIndex() {
			return sonIndex;
		}

		public String getSonAtomIndex() {
			return sonAtomIndex;
		}

		public String getFatherIndex() {
			return fatherIndex;
		}

		public String getFatherAtomIndex() {
			return fatherAtomIndex;
		}
	}

	/** Provide property accessors for NOAMChemicalDocument. */
	public Object getProperty(Interpreter interp, ST self, Object o, Object property, String propertyName) throws STNoSuchPropertyException {
		NOAMChemicalDocument document = (NOAMChemicalDocument) o;
		switch(propertyName){
		case "id":
			// generateId yields 11 characters, padded here to 12.
			return String.format("%1$-12s", generateId());
		case "userId": {
				String id = System.getProperty("user.name" );
				// Padded or cut to exactly 8 characters.
				id = String.format("%1$-8s", id).substring(0, 8);
				return id;
			}
		case "scaffold":
			return getScaffold(document);
		case "groupDefinitions":
			return getDefinitions(document);
		case "groupCount":
			// The +1 counts the scaffold alongside the R definitions.
			return UnicodeStringMapper.mapInt(getDefinitions(document).size() + 1);
		case "fatherSonTable":
			return fatherSonTable(document);
		case "fatherSonTableSize":
			return UnicodeStringMapper.mapInt(fatherSonTable(document).size());
		default:
			throw new STNoSuchPropertyException(null, document, propertyName);
		}
	}

	/** Generate a document id depending on the local time, using the
	 * '%02m%y-%02H%M%S' format, where %y is the two-digit year, whereas %H is
	 * the hours (mod 12). */
	private String generateId() {
		Calendar calendar = Calendar.getInstance();
		// Assumes a four-digit year. Calendar.MONTH is zero-based, so January gives "00". HOUR
		// runs 0–11.
		String year = String.valueOf(calendar.get(Calendar.YEAR)).substring(2, 4);
		String month = String.format("%02d", calendar.get(Calendar.MONTH));
		String hour = String.format("%02d", calendar.get(Calendar.HOUR));
		String minute = String.format("%02d", calendar.get(Calendar.MINUTE));
		String second = String.format("%02d", calendar.get(Calendar.SECOND));
		return month + year + "-" + hour + minute + second;
	}

	/** Get the scaffold from the NOAMChemicalDocument instance. */
	private NOAMMolecule getScaffold(NOAMChemicalDocument document) {
		// Without Markush data, the first molecule is the scaffold, or an empty "m1". A Markush
		// structure with no root gives an empty "scaffold".
		if (document.getMarkushStructures().isEmpty()) {
			if (document.getMolecules().isEmpty()) {
				return new DefaultComponentFactory().createEmptyMolecule("m1");
			}
			return document.getMolecules().get(0);
		}
		if (document.getMarkushStructures().get(0).getRoot() == null) {
			return new DefaultComponentFactory().createEmptyMolecule("scaffold");
		}
		return document.getMarkushStructures().get(0).getRoot();
	}

	/** Collect the R definitions of the first Markush structure. */
	private List<RDefinition> getDefinitions(NOAMChemicalDocument document) {
		if (document.getMarkushStructures().isEmpty()) {
			return new ArrayList<RDefinition>();
		}
		NOAMMarkushStructure markush = document.getMarkushStructures().get(0);
		// Order follows getRDefinitionNames, the same order AtomAdaptor uses for G numbering.
		return markush.getRDefinitionNames().stream()
				.map(markush::getRDefinition)
				.collect(Collectors.toList());
	}

	/** Generate the list of FatherSon entries. */
	private List<FatherSonTableEntry> fatherSonTable(NOAMChemicalDocument document) {
		if (hasFatherSonData(document)) {
			return buildFatherSonTable(document);
		}
		return new ArrayList<FatherSonTableEntry>();
	}

	/** A document has father-son related data if it has one or more
	 * r-definitions, and also a non-empty scaffold. */
	private boolean hasFatherSonData(NOAMChemicalDocument document) {
		if (document.getMarkushStructures().isEmpty()) return false;
		List<RDefinition> components = getDefinitions(document);
		NOAMMolecule root = document.getMarkushStructures().get(0).getRoot();
		return root != null && !components.isEmpty();
	}

	/** Build the father-son relationship table. */
	private List<FatherSonTableEntry> buildFatherSonTable(NOAMChemicalDocument document) {
		List<FatherSonTableEntry> entries = new ArrayList<FatherSonTableEntry>();
		NOAMMolecule root = document.getMarkushStructures().get(0).getRoot();
		for (RDefinition definition : getDefinitions(document)) {
			NOAMMolecule fused = RDefinitionAdaptor.getFusedStructure(definition);
			List<NOAMAtom> attachmentPoints = fused.getAtoms().stream()
					.filter(x -> x.getNature() == AtomNature.ATTACHMENT_POINT)
					.collect(Collectors.toList());
			// Scaffold atoms labelled with this definition's name, i.e. where it is attached.
			List<NOAMAtom> rootAtoms = root.getAtoms().stream()
					.filter(x -> x.getLabel().equals(definition.getName()))
					.collect(Collectors.toList());
			for (NOAMAtom rootAtom : rootAtoms) {
				for (NOAMAtom ligand : root.getNeighboursInLigandOrderOf(rootAtom)) {
					for (NOAMAtom attachmentPoint : attachmentPoints) {
						// Matches the ligand's 0-based position around the R atom to the
						// attachment point's 1-based order; e.g. the second ligand pairs with
						// order 2.
						if ( root.getNeighboursInLigandOrderOf(rootAtom).indexOf(ligand)
								== attachmentPoint.getRGroupAttachmentOrder() - 1) {
							FatherSonTableEntry entry = new FatherSonTableEntry();
							// The father is always the scaffold, index 0.
							entry.fatherIndex = UnicodeStringMapper.mapInt(0);
							entry.sonIndex = UnicodeStringMapper.mapInt(RDefinitionAdaptor.definitionOrder(document, definition));
							// 1-based over all scaffold atoms.
							entry.fatherAtomIndex = UnicodeStringMapper.mapInt(root.getAtoms().indexOf(ligand) + 1);
							// The son atom is the first neighbour of the attachment point. It is
							// numbered 1-based among non-attachment atoms, like AtomAdaptor's
							// index.
							entry.sonAtomIndex = UnicodeStringMapper.mapInt(
									fused.getAtoms().stream()
									.filter(x -> x.getNature() != AtomNature.ATTACHMENT_POINT)
									.collect(Collectors.toList())
									.indexOf(fused.getNeighboursOf(attachmentPoint).get(0)) + 1);
							entries.add(entry);
						}
					}
				}
			}
		}
		return entries;
	}
}
