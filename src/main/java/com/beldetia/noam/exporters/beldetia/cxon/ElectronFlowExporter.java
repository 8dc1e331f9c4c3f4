/*
 * Serializes one electron flow as its id, the ids of its source and target, and its type name.
 * When a custom arrow is set, its arc parameters are nested under customArrow.arc.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.electron.ElectronFlow;

class ElectronFlowExporter implements JsonExporter {

    private final ElectronFlow electronFlow;

    ElectronFlowExporter(ElectronFlow electronFlow) {
        this.electronFlow = electronFlow;
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        // addProperty returns the object, so the four keys are chained onto the same json.
        json.addProperty("id", electronFlow.getReferenceId())
            .addProperty("source", electronFlow.getSource().getReferenceId())
            .addProperty("target", electronFlow.getTarget().getReferenceId())
            .addProperty("type", electronFlow.getType().name());
        // The custom arrow gets its own object holding only "arc", which ArcParamsExporter builds
        // from the arrow.
        electronFlow.getCustomArrow().ifPresent(arrow -> {
            JsonObject customArrow = new JsonObject();
            customArrow.addProperty("arc", new ArcParamsExporter(arrow).toJson());
            json.addProperty("customArrow", customArrow);
        });
        return json;
    }

}
