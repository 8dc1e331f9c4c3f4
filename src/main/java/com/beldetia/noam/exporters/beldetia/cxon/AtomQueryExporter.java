/*
 * Turns an atom's query constraints into a JSON object, writing one key for each constraint that
 * is present and returning an empty object when none are. Integer constraints pass through a bound
 * check that writes the number, writes "AS_DRAWN" for -1, or logs a warning and skips the key.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.atomquery.AtomQueries;

class AtomQueryExporter implements JsonExporter {

	private static final Logger LOGGER = LoggerFactory.getLogger(AtomQueryExporter.class);
	private final AtomQueries queries;

	AtomQueryExporter(AtomQueries queries) {
		this.queries = queries;
	}

	@Override
	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		addAromaticity(json);
		addConnections(json);
		addTotalHydrogenCount(json);
		addImplicitHydrogenCount(json);
		addRingCount(json);
		addRingBondCount(json);
		addSmallestRingSize(json);
		addSubstitutionCount(json);
		addUnsaturated(json);
		return json;
	}

	/**
	 * Aromaticity and unsaturated bypass the bound check and are written directly.
	 */
	private void addAromaticity(JsonObject json) {
		queries.getAromaticity().ifPresent(q -> json.addProperty("aromaticity", q.toString()));
	}

	private void addConnections(JsonObject json) {
		queries.getConnections().ifPresent(q -> addProperty("connections", q, json));
	}

	private void addTotalHydrogenCount(JsonObject json) {
		queries.getHydrogenCount().ifPresent(q -> addProperty("totalHydrogenCount", q, json));
	}

	private void addImplicitHydrogenCount(JsonObject json) {
		queries.getImplicitHydrogenCount().ifPresent(q -> addProperty("implicitHydrogenCount", q, json));
	}

	private void addRingCount(JsonObject json) {
		queries.getRingCount().ifPresent(q -> addProperty("ringCount", q, json));
	}

	/**
	 * Uses a low bound of -1 so the "as drawn" value is accepted; substitutionCount does the same.
	 */
	private void addRingBondCount(JsonObject json) {
		queries.getRingBondCount().ifPresent(value -> addProperty("ringBondCount", value, json, -1));
	}

	private void addSmallestRingSize(JsonObject json) {
		queries.getSmallestRingSize().ifPresent(q -> addProperty("smallestRingSize", q, json));
	}

	private void addSubstitutionCount(JsonObject json) {
		queries.getSubstitutionCount().ifPresent(value -> addProperty("substitutionCount", value, json, -1));
	}

	/**
	 * The default bound of 0 rejects -1, so a connections value of -1 is logged and omitted rather
	 * than written as "AS_DRAWN".
	 */
	private void addProperty(String property, int value, JsonObject json) {
		addProperty(property, value, json, 0);
	}

	private void addUnsaturated(JsonObject json) {
		queries.getUnsaturated().ifPresent(q ->
				json.addProperty("unsaturated", q));
	}

	/**
	 * Values below lowBound never reach the JSON. With a bound of -1, -1 becomes "AS_DRAWN", 3 is
	 * written as 3, and -2 only logs a warning.
	 */
	private void addProperty(String property, int value, JsonObject json, int lowBound) {
		if (value >= lowBound) {
			// -1 stands for "as drawn"
			if (value == -1) {
				json.addProperty(property, "AS_DRAWN");
			} else {
				json.addProperty(property, value);
			}
		} else {
			LOGGER.warn("Not allowed {} value: {}", property, value);
		}

	}
}
