/*
 * Builds the JSON object for one calculation box: its reference id, its bounds under "points", its
 * paragraphs, any extra properties, the reference ids of its target and one nested object per
 * calculation. Each part is produced by a dedicated exporter or mapped from the box's getters, and
 * each private helper writes into the same JsonObject that toJson passes along. The extra
 * properties come from a shared ExtraProperties lookup, queried with the box itself.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonArray;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.OneLinerJsonArray;
import com.beldetia.noam.model.CalculationBox;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.extra.ExtraProperties;

import java.util.List;
import java.util.Optional;

/**
 * Class to export a calculation box.
 */
class CalculationBoxExporter implements JsonExporter<JsonObject> {

    private final CalculationBox calculationBox;
    /**
     * Only consulted in exportExtraProperties, to find the properties attached to this box.
     */
    private final ExtraProperties extraProperties;

    CalculationBoxExporter(CalculationBox calculationBox, ExtraProperties extraProperties) {
        this.calculationBox = calculationBox;
        this.extraProperties = extraProperties;
    }

    @Override
    public Optional<JsonObject> toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("id", calculationBox.getReferenceId());
        exportBounds(json);
        exportSections(json);
        exportExtraProperties(json);
        exportTarget(json);
        exportCalculations(json);
        return Optional.of(json);
    }

    private void exportBounds(JsonObject json) {
        Optional<JsonArray> optionalJsonArray = new BoundsExporter(calculationBox.getBounds()).toJson();
        // An empty array is substituted when the bounds exporter yields nothing, so the "points"
        // key is written for every box.
        json.addProperty("points", optionalJsonArray.orElse(new JsonArray()));
    }

    private void exportSections(JsonObject json) {
        Optional<JsonArray> optionalJsonArray = new ParagraphsExporter(calculationBox.getParagraphs()).toJson();
        // Same fallback as the points, so the "paragraphs" key is also always present.
        json.addProperty("paragraphs", optionalJsonArray.orElse(new JsonArray()));
    }

    private void exportExtraProperties(JsonObject json) {
        // Unlike points and paragraphs, the "properties" key is left out entirely when the
        // exporter returns empty.
        new ExtraPropertyExporter(extraProperties.getForReferencable(calculationBox))
                .toJson()
                .ifPresent(extraProps -> json.addProperty("properties", extraProps));
    }

    private void exportTarget(JsonObject json) {
        // Target elements are reduced to their reference ids, and the "target" key is written even
        // when the box has no targets.
        List<String> references = calculationBox.getTarget().stream()
                .map(Referenceable::getReferenceId)
                .toList();
        json.addProperty("target", new OneLinerJsonArray(references));
    }

    private void exportCalculations(JsonObject json) {
        JsonArray jsonArray = new JsonArray();
        // CalculationExporter always returns a value, so each calculation contributes one entry.
        calculationBox.getCalculations().forEach(calculation ->
                new CalculationExporter(calculation).toJson().ifPresent(jsonArray::addValue));
        json.addProperty("calculations", jsonArray);
    }
}
