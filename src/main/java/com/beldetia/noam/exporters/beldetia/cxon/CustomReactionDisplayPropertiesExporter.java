/*
 * Wraps a reaction's arrow display settings under a given id, writing the id and nesting the
 * ArrowExporter output for the arrow under "arrow".
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.graphical.Arrow;

class CustomReactionDisplayPropertiesExporter implements JsonExporter {

    private final JsonObject propertiesJson = new JsonObject();
    private final String id;
    private final Arrow arrow;

    CustomReactionDisplayPropertiesExporter(String id, Arrow arrow) {
        this.id = id;
        this.arrow = arrow;
    }

    @Override
    public JsonObject toJson() {
        propertiesJson.addProperty("id", id);
        // A new ArrowExporter is built on each call, so the nested JSON reflects the arrow's state
        // at export time.
        propertiesJson.addProperty("arrow", new ArrowExporter(arrow).toJson());
        return propertiesJson;
    }
}
