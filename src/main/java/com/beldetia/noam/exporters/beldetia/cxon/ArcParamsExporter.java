/*
 * Turns ellipse parameters into the JSON object written under "arc" for arcs and arrows, holding
 * the two radii, the axis rotation and two flags.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.geom.EllipseParams;

class ArcParamsExporter implements JsonExporter {
    private final EllipseParams params;

    ArcParamsExporter(EllipseParams params) {
        this.params = params;
    }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();

        obj.addProperty("rx", params.getSemiMajorAxis());
        obj.addProperty("ry", params.getSemiMinorAxis());
        obj.addProperty("xAxisRotation", params.getxAxisRotation());
        // The flags are enum ordinals, so reordering the constants of either enum changes the
        // numbers written.
        obj.addProperty("largeArcFlag", params.getLargeArc().ordinal());
        obj.addProperty("sweepFlag", params.getSweep().ordinal());

        return obj;
    }

}
