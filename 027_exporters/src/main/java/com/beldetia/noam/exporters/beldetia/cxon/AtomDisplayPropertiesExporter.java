/*
 * Builds the scheme-level atom display JSON object by writing each present property into the
 * inherited propertiesJson and skipping absent ones. The label font and atom numbering come from
 * their own exporters. Colors are written as hex strings, and charge and peptide settings as their
 * toString text. Per-atom overrides from the custom display properties are appended last as a
 * "customized" array. toJson returns empty when no property at all was written, so a caller can
 * leave the whole block out.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.CustomDisplayProperties;

import java.util.List;
import java.util.Optional;

/**
 * The purpose of this class is to export the scheme level AtomDisplayProperties to JSON
 */
class AtomDisplayPropertiesExporter extends AbstractDisplayPropertyExporter {

    private final AtomDisplayProperties properties;
    private final CustomDisplayProperties customProperties;

    AtomDisplayPropertiesExporter(
        AtomDisplayProperties atomDisplayProperties,
        CustomDisplayProperties customDisplayProperties,
        DocumentExporterContext context
    ) {
        super(context);
        this.properties = atomDisplayProperties;
        this.customProperties = customDisplayProperties;

    }

    @Override public Optional<JsonObject> toJson() {
        exportLabelFont();
        exportAtomNumbering();
        properties.getAtomPropertiesVisible()
            .ifPresent(v -> propertiesJson.addProperty("atomPropertiesVisible", v));
        properties.getAtomMappingVisible()
            .ifPresent(v -> propertiesJson.addProperty("atomMappingVisible", v));
        properties.getLonePairsVisible()
            .ifPresent(v -> propertiesJson.addProperty("lonePairsVisible", v));
        properties.getCalculateLonePairs()
            .ifPresent(v -> propertiesJson.addProperty("calculateLonePairs", v));
        properties.getLonePairsAsLine()
            .ifPresent(v -> propertiesJson.addProperty("lonePairsAsLine", v));
        properties.getCharge()
            .ifPresent(v -> propertiesJson.addProperty("charge", v.toString()));
        properties.getPeptide()
            .ifPresent(v -> propertiesJson.addProperty("peptide", v.toString()));
        exportMapColor();
        exportChargeColor();
        exportStereoColor();
        exportEnhancedStereoColor();
        exportCustomizedProperties();
        // Emptiness is checked after every step, so a lone customized entry is enough to make the
        // result present.
        return propertiesJson.isEmpty() ? Optional.empty() : Optional.of(propertiesJson);
    }

    private void exportAtomNumbering() {
        // The atom numbering is written only when it is present and AtomNumberingExporter also
        // yields a value; an empty result from that exporter leaves the key out.
        properties.getAtomNumbering()
            .flatMap(atomNumbering -> new AtomNumberingExporter(atomNumbering).toJson())
            .ifPresent(atomNumbering -> propertiesJson.addProperty("atomNumbering", atomNumbering));
    }

    private void exportLabelFont() {
        properties.getLabelFont()
            .flatMap(documentFont -> new FontExporter(documentFont).toJson())
            .ifPresent(labelFont -> propertiesJson.addProperty("labelFont", labelFont));
    }

    private void exportMapColor() {
        properties.getMapColor()
            .ifPresent(color -> propertiesJson.addProperty("mapColor", color.toHexString()));
    }

    private void exportChargeColor() {
        properties.getChargeColor()
            .ifPresent(color -> propertiesJson.addProperty("chargeColor", color.toHexString()));
    }

    private void exportStereoColor() {
        properties.getStereoLabelColor()
            .ifPresent(color -> propertiesJson.addProperty("stereoColor", color.toHexString()));
    }

    private void exportEnhancedStereoColor() {
        properties.getEnhancedStereoLabelColor()
            .ifPresent(color -> propertiesJson.addProperty("enhancedStereoColor", color.toHexString()));
    }

    private void exportCustomizedProperties() {
        if (customProperties.getCustomizedAtoms().isEmpty()) {
            return;
        }
        // Each customized atom is mapped through generateCustomAtomDisplayProperty; atoms with no
        // display properties give an empty Optional and are dropped by flatMap(Optional::stream),
        // so this list can be shorter than the atom list.
        List<JsonObject> customAtomDisplayPropertiesJsons = customProperties.getCustomizedAtoms().stream()
            .map(this::generateCustomAtomDisplayProperty)
            .flatMap(Optional::stream)
            .toList();

        // If every atom was dropped, no empty "customized" array is written.
        if (!customAtomDisplayPropertiesJsons.isEmpty()) {
            propertiesJson.addArray("customized", customAtomDisplayPropertiesJsons);
        }
    }

    private Optional<JsonObject> generateCustomAtomDisplayProperty(Atom atom) {
        // Yields empty when the atom has no entry in the custom properties; otherwise the atom is
        // passed along so that its reference id becomes the entry's "id".
        return customProperties.getDisplayProperties(atom).flatMap(customAtomDisplayProperties ->
            new CustomAtomDisplayPropertiesExporter(customAtomDisplayProperties, atom).toJson());
    }
}
