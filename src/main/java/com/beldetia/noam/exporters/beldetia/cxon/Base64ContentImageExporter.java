/*
 * Adds the picture's Base64 text under "image" to the common image JSON built by
 * AbstractImageExporter.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.graphical.Base64EncodedImage;

public class Base64ContentImageExporter extends AbstractImageExporter {

	private final Base64EncodedImage image;

	Base64ContentImageExporter(Base64EncodedImage image) {
		super(image);
		this.image = image;
	}

	@Override
	public JsonObject toJson() {
		// The parent's object is built first, and the content key is then added to it.
		JsonObject imageJson = super.toJson();
		imageJson.addProperty("image", image.getContent());
		return imageJson;
	}
}
