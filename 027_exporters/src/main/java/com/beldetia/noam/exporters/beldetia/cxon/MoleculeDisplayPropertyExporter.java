/*
 * Builds the JSON object for a molecule's display settings, adding one property for each setting
 * that is present. Chirality label texts go through exportChiralityLabel, and per-molecule
 * locations go through exportCustomized; both write into the propertiesJson object inherited from
 * the base class. toJson returns empty when nothing at all was written.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonArray;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.display.CustomDisplayProperties;
import com.beldetia.noam.model.display.CustomMoleculeDisplayProperties;
import com.beldetia.noam.model.display.MoleculeDisplayProperties;
import com.beldetia.noam.model.text.FormattedText;

import java.util.List;
import java.util.Optional;

class MoleculeDisplayPropertyExporter extends AbstractDisplayPropertyExporter {
    /**
     * Source of every optional display setting read in toJson.
     */
    private final MoleculeDisplayProperties actual;
    /**
     * Supplies the customized molecules and their per-molecule overrides, which exportCustomized
     * turns into the "customized" array.
     */
    private final CustomDisplayProperties customDisplayProperties;

    MoleculeDisplayPropertyExporter(MoleculeDisplayProperties displayProperties,
                                    CustomDisplayProperties customDisplayProperties,
                                    DocumentExporterContext context) {
        super(context);
        this.actual = displayProperties;
        this.customDisplayProperties = customDisplayProperties;

    }

    @Override
    public Optional<JsonObject> toJson() {
        // Each setting is written only when its Optional holds a value, so unset settings are left
        // out of the JSON rather than written as defaults.
        actual.getEzVisible().ifPresent(v -> propertiesJson.addProperty("ezVisible", v.booleanValue()));
        actual.getMpVisible().ifPresent(v -> propertiesJson.addProperty("mpVisible", v.booleanValue()));
        // RS visibility is written as the enum constant's name, not as a boolean like the
        // neighbouring flags.
        actual.getRsVisible().ifPresent(rsVisibility -> propertiesJson.addProperty("rsVisible", rsVisibility.name()));
        actual.getValenceErrorVisible().ifPresent(v -> propertiesJson.addProperty("valenceErrorVisible", v.booleanValue()));
        actual.getChiralLabelVisible().ifPresent(v -> propertiesJson.addProperty("chiralLabelVisible", v.booleanValue()));
        actual.getNonChiralLabelVisible().ifPresent(v -> propertiesJson.addProperty("nonChiralLabelVisible", v.booleanValue()));
        exportChiralityLabel("chiralLabelText", actual.getChiralLabelText());
        exportChiralityLabel("nonChiralLabelText", actual.getNonChiralLabelText());
        actual.getEnhancedStereoVisible().ifPresent(v -> propertiesJson.addProperty("enhancedStereoVisible", v.booleanValue()));
        // Colour scheme and structure display are written through toString, so their JSON text
        // depends on those types' toString output.
        actual.getColorScheme().ifPresent(v -> propertiesJson.addProperty("colorScheme", v.toString()));
        actual.getStructureDisplay().ifPresent(v -> propertiesJson.addProperty("structureDisplay", v.toString()));
        exportCustomized();
        // If no setting, label or customized entry was added, the caller gets an empty Optional
        // rather than an empty object.
        return propertiesJson.isEmpty() ? Optional.empty() : Optional.of(propertiesJson);
    }

    private void exportChiralityLabel(String property, List<FormattedText> label) {
        // An empty label list adds nothing, so the key is left out instead of holding an empty
        // value.
        if (label.isEmpty()) {
            return;
        }
        new FormattedTextsExporter(label).toJson().ifPresent(exported -> propertiesJson.addProperty(property, exported));
    }

    private void exportCustomized() {
        JsonArray customized = new JsonArray();
        for (Molecule molecule : customDisplayProperties.getCustomizedMolecules()) {
            // A molecule is skipped when it has no custom display properties or when those
            // properties have no location.
            customDisplayProperties.getDisplayProperties(molecule).flatMap(CustomMoleculeDisplayProperties::getLocation)
                    .ifPresent(location -> {
                        JsonObject jsonObject = new JsonObject();
                        // The entry is keyed by the molecule's reference id; it is appended even
                        // when PointExporter yields nothing, leaving it with only "id".
                        jsonObject.addProperty("id", molecule.getReferenceId());
                        new PointExporter(location).toJson().ifPresent(json -> jsonObject.addProperty("location", json));
                        customized.addValue(jsonObject);
                    });
        }
        // The "customized" key appears only when at least one molecule had a location.
        if (!customized.isEmpty()) {
            propertiesJson.addProperty("customized", customized);
        }
    }
}
