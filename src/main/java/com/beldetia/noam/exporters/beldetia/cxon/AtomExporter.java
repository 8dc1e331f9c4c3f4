/*
 * Turns one atom into a JSON object. toJson runs a fixed chain of add steps on one fresh object:
 * id and symbol are always written, and every other key only when its condition holds, so absent
 * or default values leave no key. Stereo, extra properties and queries come from separate
 * exporters, and the molecule is consulted only to order the neighbours of an R-group atom.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonArray;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.OneLinerJsonArray;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.RadicalCenter;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.homology.DialectName;
import com.beldetia.noam.model.homology.HomologyDialectSupport;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class AtomExporter implements JsonExporter {

	private static final Logger LOGGER = LoggerFactory.getLogger(AtomExporter.class);
	private final Atom atom;
	/**
	 * Must be non-null, since addExtraProperties calls isEmpty on it; an empty map writes no
	 * "properties" key.
	 */
	private final Map<String, String> extraProperties;
	/**
	 * Read only in addRGroupLigandOrder, so it is needed only when the atom's element is
	 * RGROUP_ATOM.
	 */
	private final Molecule molecule;
	private final HomologyDialectSupport dialectSupport = new HomologyDialectSupport();

	AtomExporter(final Atom atom, final Map<String, String> extraProperties, final Molecule molecule) {
		this.atom = atom;
		this.extraProperties = extraProperties;
		this.molecule = molecule;
	}

	@Override
	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		addId(json);
		addSymbol(json);
		addAlias(json);
		addCharge(json);
		addIsotope(json);
		addMapping(json);
		addRadical(json);
		addImplicitHydrogenCount(json);
		addValence(json);
		addLocation(json);
		addExtraProperties(json);
		addEnhancedStereo(json);
		addAtomlist(json);
		addRGroupRef(json);
		addRGroupAttachmentOrder(json);
		addRGroupLigandOrder(json);
		addHomology(json);
		addQueries(json);
		return json;
	}

	private void addId(JsonObject atomJson) {
		atomJson.addProperty("id", atom.getReferenceId());
	}

	private void addSymbol(JsonObject atomJson) {
		atomJson.addProperty("symbol", atom.getSymbol());
	}

	private void addAlias(JsonObject atomJson) {
		atom.getAlias().ifPresent(alias -> atomJson.addProperty("alias", alias));
	}

	/**
	 * A charge of zero writes nothing, so an exported atom without "charge" is neutral; values
	 * such as -1 or 2 are written as they are.
	 */
	private void addCharge(JsonObject atomJson) {
		if (atom.getCharge() != 0) {
			atomJson.addProperty("charge", atom.getCharge());
		}
	}

	private void addIsotope(JsonObject atomJson) {
		atom.getIsotope().ifPresent(isotope -> atomJson.addProperty("isotope", isotope));
	}

	private void addMapping(JsonObject atomJson) {
		atom.getAtomMap().ifPresent(atomMap -> atomJson.addProperty("mapping", atomMap));
	}

	private void addRadical(JsonObject atomJson) {
		if (atom.getRadical() != RadicalCenter.NONE) {
			atomJson.addProperty("radical", atom.getRadical().toString());
		}
	}

	private void addImplicitHydrogenCount(JsonObject atomJson) {
		atom.getImplicitHydrogenCount().ifPresent(implHCount -> atomJson.addProperty(
				"implicitHydrogenCount", implHCount));
	}

	private void addValence(JsonObject atomJson) {
		if (atom.getValence() != null) {
			atomJson.addProperty("valence", atom.getValence());
		}
	}

	private void addLocation(JsonObject atomJson) {
		// Points closer than 1e-06 to the origin count as unset: (0, 0) or (1e-7, 0) write no
		// location, while (0.5, 0) does.
		if (atom.getLocation().distance(Point.ORIGO) > 1e-06) {
			atomJson.addLocation(atom.getLocation());
		}
	}

	private void addExtraProperties(JsonObject atomJson) {
		if (!extraProperties.isEmpty()) {
			atomJson.addProperty("properties", generateExtraProperties());
		}
	}

	/**
	 * The presence test only gates the key; AtomStereoExporter reads the stereo again from the
	 * atom itself.
	 */
	private void addEnhancedStereo(JsonObject atomJson) {
		if (atom.getEnhancedStereo().isPresent()) {
			atomJson.addProperty("stereo", new AtomStereoExporter(atom).toJson());
		}
	}

	/**
	 * An atom list is written only for LIST atoms, and one present on an atom of another nature is
	 * dropped. Its value is a text label such as "[C,N]", not a nested object.
	 */
	private void addAtomlist(JsonObject atomJson) {
		atom.getAtomList()
				.filter(al -> atom.getNature() == AtomNature.LIST)
				.ifPresent(atomList ->
						atomJson.addProperty("atomList", new AtomListLabelExporter(atomList).getLabel()));
	}

	/**
	 * Same gating as the atom list: the reference is written only for R_ATOM atoms, and the
	 * attachment order below only for ATTACHMENT_POINT atoms.
	 */
	private void addRGroupRef(JsonObject atomJson) {
		atom.getRGroupRef()
				.filter(rg -> atom.getNature() == AtomNature.R_ATOM)
				.ifPresent(rGroupDef -> atomJson.addProperty("rGroupRef", rGroupDef));
	}

	private void addRGroupAttachmentOrder(JsonObject atomJson) {
		atom.getRGroupAttachmentOrder()
				.filter(rgao -> atom.getNature() == AtomNature.ATTACHMENT_POINT)
				.ifPresent(rGroupAttachmentOrder -> atomJson.addProperty(
						"rGroupAttachmentOrder",
						rGroupAttachmentOrder));
	}

	/**
	 * Keyed on the element rather than the nature. The molecule supplies the neighbours in ligand
	 * order, and an atom with no neighbours writes no key.
	 */
	private void addRGroupLigandOrder(JsonObject atomJson) {
		if (atom.getElement() == ElementEnum.RGROUP_ATOM) {
			List<Atom> neighboursInOrder = molecule.getNeighboursInLigandOrderOf(atom);
			if (!neighboursInOrder.isEmpty()) {
				atomJson.addArray("rGroupLigandOrder", getLigandOrderRefIdArray(neighboursInOrder));
			}
		}
	}

	private void addHomology(JsonObject atomJson) {
		// Written only for HOMOLOGY_GROUP atoms that have a translation into the BELDETIA dialect;
		// otherwise no "homology" key.
		atom.getHomology()
				.filter(h -> atom.getNature() == AtomNature.HOMOLOGY_GROUP)
				.flatMap(h -> dialectSupport.translate(h, DialectName.BELDETIA))
				.ifPresent(homology -> atomJson.addProperty("homology", homology));
	}

	/**
	 * AtomQueryExporter returns an object that may be empty; the empty check keeps atoms without
	 * query constraints from carrying an empty "query" entry.
	 */
	private void addQueries(JsonObject json) {
		JsonObject queryJson = new AtomQueryExporter(atom.getQueries()).toJson();
		if (!queryJson.isEmpty()) {
			json.addProperty("query", queryJson);
		}
	}

	/**
	 * Maps each neighbour to its reference id in list order, so the array keeps the ligand order:
	 * neighbours A then B give A's id then B's id, written on one line.
	 */
	private JsonArray getLigandOrderRefIdArray(List<Atom> neighboursInOrder) {
		return new OneLinerJsonArray(neighboursInOrder.stream()
				.map(Referenceable::getReferenceId)
				.collect(Collectors.toList())
		);
	}

	private JsonObject generateExtraProperties() {
		return new ExtraPropertyExporter(extraProperties).toJson();
	}

}
