/*
 * Writes one atom's custom display overrides into a JSON object that becomes an entry of the
 * scheme-level "customized" array. toJson runs a fixed sequence of export steps, and each step
 * adds its key to the shared propertiesJson only when the matching value is present. The atom's
 * reference id is always written first as "id". A null properties object gives an empty result,
 * and any non-null one gives a present object, even if "id" is its only key.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.display.CustomAtomDisplayProperties;
import com.beldetia.noam.model.text.FormattedText;

import java.util.List;
import java.util.Optional;

/**
 * The purpose of this class is to export the CustomAtomDisplayProperties of an atom to JSON
 */
class CustomAtomDisplayPropertiesExporter implements JsonExporter<JsonObject> {

    private final CustomAtomDisplayProperties properties;
    private final Atom atom;

    /**
     * Filled in place by the export steps and returned as is from toJson.
     */
    private final JsonObject propertiesJson = new JsonObject();

    CustomAtomDisplayPropertiesExporter(CustomAtomDisplayProperties properties, Atom atom) {
        this.properties = properties;
        this.atom = atom;
    }

    @Override public Optional<JsonObject> toJson() {
        // Null is the only case that yields empty; there is no check for an object that has
        // nothing set.
        if (properties != null) {
            exportId();
            exportColor();
            exportFont();
            exportFormattedLabel();
            exportMapLocation();
            exportChargeLocation();
            exportStereoLocation();
            exportEnhancedStereoLocation();
            exportMapColor();
            exportChargeColor();
            exportStereoColor();
            exportEnhancedStereoColor();
            exportCustomAtomNumber();
            return Optional.of(propertiesJson);
        }
        return Optional.empty();
    }

    private void exportId() {
        // The id that ties this entry to its atom comes from the atom supplied by the caller, not
        // from the properties.
        propertiesJson.addProperty("id", atom.getReferenceId());
    }

    private void exportColor() {
        properties.getAtomColor().ifPresent(color -> propertiesJson.addProperty("color", color.toHexString()));
    }

    private void exportFont() {
        Optional<JsonObject> exportedFontOpt = properties.getAtomFont()
            .flatMap(font -> new FontExporter(font).toJson());
        // The atom font is written under "labelFont", the same key the scheme-level exporter uses
        // for its label font.
        exportedFontOpt.ifPresent(exportedFont -> propertiesJson.addProperty("labelFont", exportedFont));
    }

    private void exportFormattedLabel() {
        List<FormattedText> formattedLabel = properties.getFormattedLabel();
        // An empty label list is skipped without calling the formatted text exporter.
        if (!formattedLabel.isEmpty()) {
            new FormattedTextsExporter(formattedLabel).toJson()
                .ifPresent(json -> propertiesJson.addProperty("formattedLabel", json));
        }
    }

    private void exportMapLocation() {
        properties.getMapLocation()
            .ifPresent(location -> propertiesJson.addProperty("atomMappingLocation", location));
    }

    private void exportChargeLocation() {
        properties.getChargeLocation()
            .ifPresent(location -> propertiesJson.addProperty("chargeLocation", location));
    }

    private void exportStereoLocation() {
        properties.getStereoLocation()
            .ifPresent(location -> propertiesJson.addProperty("stereoLabelLocation", location));
    }

    private void exportEnhancedStereoLocation() {
        properties.getEnhancedStereoLocation()
            .ifPresent(location -> propertiesJson.addProperty("enhancedStereoLabelLocation", location));
    }

    private void exportMapColor() {
        properties.getMapColor()
            .ifPresent(color -> propertiesJson.addProperty("mapColor", color));
    }

    private void exportChargeColor() {
        properties.getChargeColor()
            .ifPresent(color -> propertiesJson.addProperty("chargeColor", color));
    }

    private void exportStereoColor() {
        properties.getStereoLabelColor()
            .ifPresent(color -> propertiesJson.addProperty("stereoColor", color));
    }

    private void exportEnhancedStereoColor() {
        properties.getEnhancedStereoLabelColor()
            .ifPresent(color -> propertiesJson.addProperty("enhancedStereoColor", color));
    }

    private void exportCustomAtomNumber() {
        properties.getCustomAtomNumber()
            .map(CustomAtomNumberExporter::new)
            .flatMap(CustomAtomNumberExporter::toJson)
            .ifPresent(json -> propertiesJson.addProperty("atomNumbering", json));
    }
}
