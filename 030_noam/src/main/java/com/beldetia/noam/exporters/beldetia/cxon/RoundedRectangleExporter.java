/*
 * Adds fill data and the two corner arc sizes to the object built by the shared base exporter,
 * using type "ROUNDED_RECTANGLE".
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.graphical.RoundedRectangle;

import java.util.Optional;

class RoundedRectangleExporter extends AbstractPlainGraphicalElementExporter {


    RoundedRectangleExporter(RoundedRectangle roundedRectangle) {
        super(roundedRectangle, "ROUNDED_RECTANGLE", "border");
    }

    @Override
    public Optional<JsonObject> toJson() {
        Optional<JsonObject> jsonOpt = super.toJson();
        jsonOpt.ifPresent(json -> {
            // The exporter's return value is ignored here, so only what it does to the passed
            // object matters. The cast holds because the constructor accepts only a
            // RoundedRectangle.
            new FillExporter((RoundedRectangle) element, json).toJson();
            json.addProperty("arcWidth", ((RoundedRectangle) element).getArcWidth());
            json.addProperty("arcHeight", ((RoundedRectangle) element).getArcHeight());

        });
        return jsonOpt;
    }
}
