/*
 * Adds an optional stroke object to a graphical element's JSON, built from the element's line
 * color, thickness and style, under a key each subclass chooses.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.graphical.WithLine;

abstract class AbstractWithLineExporter
        extends AbstractGraphicalElementExporter
        implements JsonExporter {

    private final WithLine withLine;
    /**
     * Name of the JSON key that holds the stroke object; arcs and arrows pass "line".
     */
    private final String strokePropertyKey;

    AbstractWithLineExporter(WithLine withLine, String shapePropertyValue, String strokePropertyKey) {
        super(withLine, shapePropertyValue);
        this.withLine = withLine;
        this.strokePropertyKey = strokePropertyKey;
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = super.toJson();
        addStrokeIfPresent(json);
        return json;
    }

    protected void addStrokeIfPresent(JsonObject withLineJson) {
        // With no line setting present, the key is left out entirely rather than written as an
        // empty object.
        if (!this.withLine.getLineColor().isPresent()
                && !this.withLine.getLineThickness().isPresent()
                && !this.withLine.getLineStyle().isPresent()) {
            return;
        }
        // Only the present settings are written: a line with thickness 2 and nothing else gives
        // {"thickness": 2}.
        JsonObject strokeJson = new JsonObject();
        this.withLine.getLineColor().ifPresent(color -> strokeJson.addProperty("color", color.getValue()));
        this.withLine.getLineThickness()
                .ifPresent(thickness -> strokeJson.addProperty("thickness", thickness));
        this.withLine.getLineStyle().ifPresent(lineStyle -> strokeJson.addProperty("style", lineStyle.toString()));
        withLineJson.addProperty(this.strokePropertyKey, strokeJson);
    }

}
