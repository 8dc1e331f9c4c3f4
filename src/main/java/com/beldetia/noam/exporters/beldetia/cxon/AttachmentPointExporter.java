/*
 * Builds a JSON object that pairs an attachment point's atom, written as its reference id, with
 * the order given to the constructor.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.AttachmentPoint;

public class AttachmentPointExporter implements JsonExporter {

	private final Integer order;
	private final AttachmentPoint attachmentPoint;

	/**
	 * Neither argument is checked here, so a null attachment point fails only later, when toJson
	 * calls getAtom on it.
	 */
	public AttachmentPointExporter(Integer order, AttachmentPoint attachmentPoint) {
		this.order = order;
		this.attachmentPoint = attachmentPoint;
	}

	@Override
	public JsonObject toJson() {
		// Order is unboxed here, so a null order throws NullPointerException.
		return new JsonObject()
				.addProperty("atom", attachmentPoint.getAtom().getReferenceId())
				.addProperty("order", order);
	}

}
