/*
 * Holds a bond and its extra properties and supplies two helpers that a subclass calls before and
 * after its own keys, as BondExporter does: one for id and type (via name()), one for the optional
 * "properties" and "query" entries.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.BondLike;

import java.util.Map;

abstract class BondLikeExporter<T extends BondLike> implements JsonExporter {

	protected final T bond;
	private final Map<String, String> extraProperties;

	BondLikeExporter(final T bond, final Map<String, String> extraProperties) {
		this.bond = bond;
		this.extraProperties = extraProperties;
	}

	protected void addIdAndTypeProperty(final JsonObject jsonObject) {
		jsonObject
				.addProperty("id", bond.getReferenceId())
				.addProperty("type", bond.getType().name());
	}

	/**
	 * extraProperties must be non-null. Each entry is written only when it is non-empty, so a bond
	 * without extras or queries gets neither key.
	 */
	protected void addExtraPropertiesAndQueries(final JsonObject jsonObject) {
		if (!extraProperties.isEmpty()) {
			jsonObject.addProperty("properties", new ExtraPropertyExporter(extraProperties).toJson());
		}
		JsonObject queries = new BondQueryExporter(bond.getQueries()).toJson();
		if (!queries.isEmpty()) {
			jsonObject.addProperty("query", queries);
		}
	}
}
