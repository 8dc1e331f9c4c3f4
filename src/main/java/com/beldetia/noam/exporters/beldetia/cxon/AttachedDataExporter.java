/*
 * Exports one attached data item as JSON: its name, its value and the reference ids of its
 * targets, plus the unit and query operator when they are set.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonArray;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.data.AttachedData;
import com.beldetia.noam.model.data.DataQueryOperator;

public class AttachedDataExporter implements JsonExporter {

	private final AttachedData attachedData;

	public AttachedDataExporter(AttachedData attachedData) {
		this.attachedData = attachedData;
	}
	
	@Override
	public JsonObject toJson() {
		// Each target is written by reference id in the order getTarget yields them; with no
		// targets an empty "target" array is still written.
		JsonArray targets = new JsonArray();
		attachedData.getTarget()
			.stream()
			.map(Referenceable::getReferenceId)
			.forEach(targets::addValue);
		JsonObject jsonObject = new JsonObject()
			.addProperty("name", attachedData.getName())
			.addProperty("value", attachedData.getValue())
			.addArray("target", targets);
		attachedData.getUnit().ifPresent(unit -> jsonObject.addProperty("unit", unit));
		DataQueryOperator query = attachedData.getQueryOperator();
		// NONE counts as no operator and leaves the key out; any other operator is written by its
		// enum name.
		if (query != DataQueryOperator.NONE) {
			jsonObject.addProperty("queryOperator", query.name());
		}
		return jsonObject;
	}

}
