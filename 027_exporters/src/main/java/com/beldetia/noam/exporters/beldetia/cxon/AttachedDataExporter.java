/*
 * Turns one AttachedData into a JSON object carrying its name, its value and the reference ids of
 * its targets, plus the unit and query operator when present. An optional position adds a "style"
 * object holding the location, and also the location type only when that type is MOVE_WITH_TARGET.
 * toJson always returns a present object.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.OneLinerJsonArray;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.attacheddata.AttachedData;
import com.beldetia.noam.model.display.CustomAttachedDataDisplayProperties;

import java.util.Optional;
import java.util.stream.Stream;

/**
 * The purpose of this class is to export AttachedData instances to JSON instances
 */
public class AttachedDataExporter implements JsonExporter<JsonObject> {

    private final AttachedData attachedData;
    private final CustomAttachedDataDisplayProperties.AttachedDataPosition dataPosition;

    public AttachedDataExporter(AttachedData attachedData) {
        // Passing null for the position means no "style" entry is written.
        this(attachedData, null);
    }

    public AttachedDataExporter(
        AttachedData attachedData,
        CustomAttachedDataDisplayProperties.AttachedDataPosition dataPosition) {
        this.attachedData = attachedData;
        this.dataPosition = dataPosition;
    }

    @Override public Optional<JsonObject> toJson() {
        // Targets are written by reference id, not as full objects, in a single-line array.
        Stream<String> targetRefs = attachedData.getTarget().stream().map(Referenceable::getReferenceId);
        JsonObject json = new JsonObject()
            .addProperty("name", attachedData.getName())
            .addProperty("value", attachedData.getValue())
            .addArray("target", new OneLinerJsonArray(targetRefs));
        attachedData.getUnit().ifPresent(unit -> json.addProperty("unit", unit));
        // The operator is stored by its enum constant name.
        attachedData.getQueryOperator().ifPresent(v -> json.addProperty("queryOperator", v.name()));
        if (dataPosition != null) {
            JsonObject pos = new JsonObject();
            pos.addLocation(dataPosition.position());
            // Any other position type leaves "locationType" out, so only the location is written.
            if (dataPosition.positionType() == CustomAttachedDataDisplayProperties.AttachedDataPositionType.MOVE_WITH_TARGET) {
                pos.addProperty("locationType", dataPosition.positionType());
            }
            json.addProperty("style", pos);
        }
        return Optional.of(json);
    }
}
