/*
 * Serializes an arrow ending style into a JSON object holding its length, width, type and
 * alignment; type and alignment are written through toString, so a null type or alignment makes
 * toJson throw NullPointerException.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.graphical.ArrowEndingStyle;

public class ArrowEndingStyleExporter implements JsonExporter {

    private final ArrowEndingStyle style;

    public ArrowEndingStyleExporter(ArrowEndingStyle style) {
        this.style = style;
    }

    @Override
    public JsonObject toJson() {
        return new JsonObject()
                .addProperty("length", style.getLength())
                .addProperty("width", style.getWidth())
                .addProperty("type", style.getType().toString())
                .addProperty("alignment", style.getAlignment().toString());
    }
}
