package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.OneLinerJsonArray;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.display.AtomNumbering;

import java.util.List;
import java.util.stream.Collectors;

/**
 * {@link AtomNumberingExporter} is for generating Json from {@link AtomNumbering}
 * object.
 *
 */
public class AtomNumberingExporter implements JsonExporter {

	private final AtomNumbering atomNumbering;

	/**
	 * Constructs an instance of {@link AtomNumberingExporter} for
	 * the given {@link AtomNumbering} object.
	 */
	public AtomNumberingExporter(AtomNumbering atomNumbering) {
		this.atomNumbering = atomNumbering;
	}

	/**
	 * Generates {@link JsonObject} for the given {@link AtomNumbering} object.
	 *
	 * @return A JsonObject containing all of the AtomNumbers information.
	 */
	@Override
	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		// Algorithm and visibility are written by enum name and are always present.
		json.addProperty("algorithm", atomNumbering.getAlgorithm().name());
		json.addProperty("visibility", atomNumbering.getVisibility().name());
		// Excluded items are written as reference ids. The "exclude" key is always written, as an
		// empty array when nothing is excluded.
		List<String> excludeNumberStrings = atomNumbering.getExclude().stream()
				.map(Referenceable::getReferenceId)
				.collect(Collectors.toList());
		json.addProperty("exclude", new OneLinerJsonArray(excludeNumberStrings));
		return json;
	}
}
