/*
 * Exports a polygon as a JSON object. The shared base exporter writes the common fields with type
 * "POLYGON" and "border". This class then adds the points, the fill colour as "background", and
 * any radial gradient fill, each only when its source yields a value.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.graphical.Polygon;

import java.util.Optional;

class PolygonExporter extends AbstractPlainGraphicalElementExporter {
    private final Polygon polygon;

    PolygonExporter(Polygon polygon) {
        super(polygon, "POLYGON", "border");
        this.polygon = polygon;
    }

    @Override
    public Optional<JsonObject> toJson() {
        Optional<JsonObject> jsonOpt = super.toJson();
        // If the base exporter returns empty, no polygon-specific properties are written and the
        // empty result is passed on.
        jsonOpt.ifPresent(json -> {
            exportPoints(json);
            exportBackground(json);
            exportFill(json);
        });

        return jsonOpt;
    }

    private void exportPoints(JsonObject json) {
        new PointsExporter(polygon.getPoints()).toJson().ifPresent(points -> json.addProperty("points", points));
    }

    private void exportBackground(JsonObject json) {
        polygon.getFillColor().ifPresent(fillColor -> json.addProperty("background", fillColor));
    }

    private void exportFill(JsonObject json) {
        getExportedGradientFill().ifPresent(fillJson -> json.addProperty("radialGradientFill", fillJson));
    }

    private Optional<JsonObject> getExportedGradientFill() {
        // flatMap leaves the property out both when the polygon has no gradient and when the
        // gradient exporter returns empty.
        return polygon.getRadialGradientFill().flatMap(fill -> new RadialGradientFillExporter(fill).toJson());
    }
}
