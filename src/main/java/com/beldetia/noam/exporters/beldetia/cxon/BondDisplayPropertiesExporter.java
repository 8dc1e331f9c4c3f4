/*
 * Exports a document's bond display settings into the inherited properties object. For each
 * setting, the inherited valueSelector gets the document's value and the matching default and
 * decides whether a key is written; style values are written as their toString text. Bonds with
 * their own settings are appended last as a "customized" array.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.ValueSelector;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonArray;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.display.BondDisplayProperties;

import java.util.Set;

class BondDisplayPropertiesExporter extends AbstractDisplayPropertyExporter {

	private final BondDisplayProperties actual;
	/**
	 * Taken from the inherited DEFAULTS once the superclass constructor has run, and passed with
	 * the actual value to every select call.
	 */
	private final BondDisplayProperties BOND_DEFAULTS = DEFAULTS.getBondDisplayProperties();

	BondDisplayPropertiesExporter(ChemicalDocument document, ValueSelector valueSelector) {
		super(document, valueSelector);
		this.actual = document.getDisplayProperties().getBondDisplayProperties();
	}

	/**
	 * Adds to and returns the inherited properties field rather than a new object, so any keys
	 * already in that object stay in the result.
	 */
	@Override
	public JsonObject toJson() {
		valueSelector.select(actual.isAminoAcidBondColoringEnabled(), BOND_DEFAULTS.isAminoAcidBondColoringEnabled())
				.ifPresent(v -> properties.addProperty("aminoAcidBondColoringEnabled", v));

		valueSelector.select(actual.getBondLength(), BOND_DEFAULTS.getBondLength())
				.ifPresent(v -> properties.addProperty("bondLength", v));

		valueSelector.select(actual.isBondLengthVisible(), BOND_DEFAULTS.isBondLengthVisible())
				.ifPresent(v -> properties.addProperty("bondLengthVisible", v));

		// The two coordinate bond styles, downWedge and anyBond are written as text via toString,
		// while flags and sizes go in as plain values.
		valueSelector.select(actual.getCoordinateBondStyle(), BOND_DEFAULTS.getCoordinateBondStyle())
				.ifPresent(v -> properties.addProperty("coordinateBondStyle", v.toString()));

		valueSelector.select(actual.getCoordinateBondStyleAtMulticenter(), BOND_DEFAULTS
				.getCoordinateBondStyleAtMulticenter())
				.ifPresent(v -> properties.addProperty("coordinateBondStyleAtMulticenter", v.toString()));

		valueSelector.select(actual.getBoldBondWidth(), BOND_DEFAULTS.getBoldBondWidth())
				.ifPresent(v -> properties.addProperty("boldBondWidth", v));

		valueSelector.select(actual.getBondSpacing(), BOND_DEFAULTS.getBondSpacing())
				.ifPresent(v -> properties.addProperty("bondSpacing", v));

		valueSelector.select(actual.getBondHashSpacing(), BOND_DEFAULTS.getBondHashSpacing())
				.ifPresent(v -> properties.addProperty("bondHashSpacing", v));

		valueSelector.select(actual.getWireThickness(), BOND_DEFAULTS.getWireThickness())
				.ifPresent(v -> properties.addProperty("wireThickness", v));

		valueSelector.select(actual.getStickThickness(), BOND_DEFAULTS.getStickThickness())
				.ifPresent(v -> properties.addProperty("stickThickness", v));

		valueSelector.select(actual.getDownWedge(), BOND_DEFAULTS.getDownWedge())
				.ifPresent(v -> properties.addProperty("downWedge", v.toString()));

		valueSelector.select(actual.getAnybond(), BOND_DEFAULTS.getAnybond())
				.ifPresent(v -> properties.addProperty("anyBond", v.toString()));

		valueSelector.select(actual.getMargin(), BOND_DEFAULTS.getMargin())
				.ifPresent(v -> properties.addProperty("margin", v));

		appendCustomizedPropertiesIfPresent();

		return properties;
	}

	/**
	 * An empty set of customized bonds writes no "customized" key.
	 */
	private void appendCustomizedPropertiesIfPresent() {
		Set<BondLike> customizedBondList = actual.getCustomizedBonds();
		if (!customizedBondList.isEmpty()) {
			properties.addProperty("customized", generateCustomBondProperties(customizedBondList));
		}
	}

	/**
	 * One entry per customized bond, each built by CustomBondDisplayPropertyExporter from the same
	 * display properties; entry order follows the set's iteration order.
	 */
	private JsonArray generateCustomBondProperties(Set<BondLike> customizedBondList) {
		JsonArray customizedBondProperties = new JsonArray();
		for (BondLike bond : customizedBondList) {
			customizedBondProperties.addValue(new CustomBondDisplayPropertyExporter(actual, bond).toJson());
		}
		return customizedBondProperties;
	}

}
