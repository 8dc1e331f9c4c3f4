/*
 * Writes a plain bond as JSON: id and type, the reference ids of its start and end atoms, then
 * extra properties and queries through the shared BondLikeExporter helpers.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.Bond;

import java.util.Map;

/**
 * Generates JSON representation of a single Bond object.
 *
 */
class BondExporter extends BondLikeExporter<Bond> {

	BondExporter(final Bond bond, final Map<String, String> extraProperties) {
		super(bond, extraProperties);
	}

	@Override
	public JsonObject toJson() {
		JsonObject result = new JsonObject();
		addIdAndTypeProperty(result);
		// Both ends are stored by reference id, not as nested atom objects.
		result.addProperty("startAtom", bond.getStart().getReferenceId())
				.addProperty("endAtom", bond.getEnd().getReferenceId());
		addExtraPropertiesAndQueries(result);
		return result;
	}

}
