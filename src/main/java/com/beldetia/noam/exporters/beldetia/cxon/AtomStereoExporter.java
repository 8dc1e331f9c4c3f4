/*
 * Writes an atom's enhanced stereo as a nested object under "enhanced"; an atom without enhanced
 * stereo yields an empty object.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.EnhancedStereo;
import com.beldetia.noam.model.EnhancedStereoType;

public class AtomStereoExporter implements JsonExporter {

	private final Atom atom;

	public AtomStereoExporter(Atom atom) {
		this.atom = atom;
	}

	@Override
	public JsonObject toJson() {
		JsonObject stereoObject = new JsonObject();
		atom.getEnhancedStereo()
				.ifPresent(enhStereo -> stereoObject.addProperty("enhanced", getEnhancedStereoObject(enhStereo)));
		return stereoObject;
	}

	private JsonObject getEnhancedStereoObject(EnhancedStereo enhancedStereo) {
		JsonObject enhancedStereoObject = new JsonObject();
		EnhancedStereoType type = enhancedStereo.getType();
		// only non-absolute types carry a grouping id
		if (!type.equals(EnhancedStereoType.ABSOLUTE)) {
			// A non-ABSOLUTE type with no grouping id throws IllegalArgumentException, so every
			// other type needs its id. ABSOLUTE writes only "type".
			enhancedStereoObject.addProperty("group", enhancedStereo.getGroupingId().orElseThrow(IllegalArgumentException::new));
		}
		// The type text comes from String.valueOf, which uses its toString.
		enhancedStereoObject.addProperty("type", String.valueOf(type));
		return enhancedStereoObject;
	}
}
