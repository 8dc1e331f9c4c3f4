/*
 * Serializes a composite graphical element as a JSON object with its reference id, the shape tag
 * COMPOSITE and its child elements. When such elements exist, it also writes the reference ids of
 * the elements with a variable background or border. Children are serialized by passing each one
 * to a single ExporterGraphicalElementVisitor and then reading the array that visitor collected,
 * so every component must be visited before getJsonArrayForGraphObjects is called.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.OneLinerJsonArray;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.graphical.CompositeGraphicalElement;

import java.util.Optional;

/**
 * Class for {@link CompositeGraphicalElement} serialization.
 */
class CompositeExporter implements JsonExporter<JsonObject> {

    private final CompositeGraphicalElement composite;
    /**
     * Written as the "shape" value; being final, every instance carries COMPOSITE.
     */
    protected final String shapePropertyValue = "COMPOSITE";

    CompositeExporter(CompositeGraphicalElement composite) {
        this.composite = composite;
    }

    @Override
    public Optional<JsonObject> toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("id", composite.getReferenceId());
        json.addProperty("shape", shapePropertyValue);
        exportComponents(json);
        exportVariableBackgrounds(json);
        exportVariableBorders(json);
        return Optional.of(json);
    }

    private void exportComponents(JsonObject json) {
        // A new visitor for each call makes the resulting array hold only this composite's
        // components.
        ExporterGraphicalElementVisitor graphicalVisitor = new ExporterGraphicalElementVisitor();
        composite.getComponents().forEach(graphicalVisitor::dispatchVisit);
        json.addArray("components", graphicalVisitor.getJsonArrayForGraphObjects());
    }

    private void exportVariableBackgrounds(JsonObject json) {
        // The key is omitted, rather than written as an empty array, when no element has a
        // variable background.
        if (!composite.getVariableBackgroundElements().isEmpty()) {
            json.addArray("variableBackgrounds", new OneLinerJsonArray(composite.getVariableBackgroundElements()
                    .stream()
                    .map(Referenceable::getReferenceId)));
        }
    }

    private void exportVariableBorders(JsonObject json) {
        // Same rule as the backgrounds: no "variableBorders" key when the list is empty.
        if (!composite.getVariableBorderElements().isEmpty()) {
            json.addArray("variableBorders", new OneLinerJsonArray(composite.getVariableBorderElements().stream()
                    .map(Referenceable::getReferenceId)));
        }
    }
}
