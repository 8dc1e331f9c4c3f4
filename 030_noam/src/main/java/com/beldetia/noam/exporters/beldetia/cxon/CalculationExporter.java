/*
 * Turns one calculation into a JSON object holding whatever source metadata is present and a
 * "results" object mapping each result name to its value; toJson never returns empty.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.Calculation;

import java.util.Optional;

/**
 * Class to export a calculation.
 */
class CalculationExporter implements JsonExporter<JsonObject> {

    private final Calculation calculation;

    CalculationExporter(Calculation calculation) {
        this.calculation = calculation;
    }

    @Override
    public Optional<JsonObject> toJson() {
        JsonObject json = new JsonObject();
        exportCalculationSource(json);
        exportResult(json);
        return Optional.of(json);
    }

    private void exportCalculationSource(JsonObject json) {
        // With no source, none of name, uri or version appear, and each of the three is also
        // written only if present; the endpoint goes under the key "uri".
        calculation.getSource().ifPresent(calculationSource -> {
            calculationSource.getName().ifPresent(name -> json.addProperty("name", name));
            calculationSource.getEndPoint().ifPresent(endPoint -> json.addProperty("uri", endPoint));
            calculationSource.getVersion().ifPresent(version -> json.addProperty("version", version));
        });
    }

    private void exportResult(JsonObject json) {
        JsonObject results = new JsonObject();
        calculation.getResults().forEach(r -> results.addProperty(r.name(), r.value()));
        // The "results" key is always written, as an empty object when the calculation has no
        // results.
        json.addProperty("results", results);
    }

}
