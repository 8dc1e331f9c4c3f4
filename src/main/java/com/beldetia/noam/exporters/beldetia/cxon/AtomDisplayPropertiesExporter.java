package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.ValueSelector;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonArray;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.display.AtomDisplayProperties;

import java.util.Set;

/**
 * (CXON-OUT) AtomDisplayProperties export to JSON.
 */
class AtomDisplayPropertiesExporter extends AbstractDisplayPropertyExporter {

    private final AtomDisplayProperties actual;

    /**
     * Read from the shared DEFAULTS, so each exporter compares against the same default atom
     * display properties.
     */
    private final AtomDisplayProperties ATOM_DEFAULTS = DEFAULTS.getAtomDisplayProperties();

    /**
     * Ctor.
     *
     * @param chemicalDocument A document.
     * @param valueSelector A value selector created based on the export flavor.
     */
    AtomDisplayPropertiesExporter(ChemicalDocument chemicalDocument, ValueSelector valueSelector) {
        super(chemicalDocument, valueSelector);
        // Only the document's atom display properties are read. The document passed in must
        // already have display properties.
        this.actual = this.document.getDisplayProperties().getAtomDisplayProperties();
    }

    /**
     *
     * Traverse AtomDisplayProperties. Append it's non default values to a JsonObject which will be exported with
     * JsonFormatter.
     *
     * @return A JsonObject filled with 'AtomDisplayProperties' values.
     */
    @Override
    public JsonObject toJson() {

        // Keys are added in this order: label font, numbering, flags and enums, colors, customized
        // atoms.
        addLabelFontIfPresent();

        // Atom numbering, label font and the colors skip the value selector. They are written
        // whenever present, regardless of flavor.
        actual.getAtomNumbering().ifPresent(atomNumbering -> properties.addProperty("atomNumbering",
            new AtomNumberingExporter(atomNumbering).toJson()));

        // Each flag or enum goes through the selector. It is left out when it equals the default,
        // unless defaults are exported, and left out when null.
        valueSelector.select(actual.isAtomPropertiesVisible(),
            ATOM_DEFAULTS.isAtomPropertiesVisible()).ifPresent(v ->
            properties.addProperty("atomPropertiesVisible", v));
        valueSelector.select(actual.isAtomMappingVisible(), ATOM_DEFAULTS.isAtomMappingVisible()).ifPresent(v ->
            properties.addProperty("atomMappingVisible", v));
        valueSelector.select(actual.isLonePairsVisible(), ATOM_DEFAULTS.isLonePairsVisible()).ifPresent(v ->
            properties.addProperty("lonePairsVisible", v));
        valueSelector.select(actual.isCalculateLonePairs(), ATOM_DEFAULTS.isCalculateLonePairs()).ifPresent(v ->
            properties.addProperty("calculateLonePairs", v));
        valueSelector.select(actual.isLonePairsAsLine(), ATOM_DEFAULTS.isLonePairsAsLine()).ifPresent(v ->
            properties.addProperty("lonePairsAsLine", v));
        // charge, carbonVisibility and peptide are written as their toString() form.
        valueSelector.select(actual.getCharge(), ATOM_DEFAULTS.getCharge()).ifPresent(v ->
            properties.addProperty("charge", v.toString()));
        valueSelector.select(actual.getCarbonVisibility(), ATOM_DEFAULTS.getCarbonVisibility()).ifPresent(v ->
            properties.addProperty("carbonVisibility", v.toString()));
        valueSelector.select(actual.getPeptide(), ATOM_DEFAULTS.getPeptide()).ifPresent(v ->
            properties.addProperty("peptide", v.toString()));

        // Appends colors.
        appendMapColorIfPresent();
        appendChargeColorIfPresent();
        appendStereoColorIfPresent();

        appendCustomizedProperties();

        return properties;
    }

    /**
     * Export the installed custom font of the given AtomDisplayProperty object.
     */
    private void addLabelFontIfPresent() {
        actual.getLabelFont().ifPresent(
                documentFont -> properties.addProperty(JsonFactory.toFont("labelFont", documentFont))
        );
    }

    /**
     * Export map color of the given AtomDisplayProperty object.
     */
    private void appendMapColorIfPresent() {
        actual.getMapColor().ifPresent(color -> properties.addProperty("mapColor", color.getValue()));
    }

    /**
     * Export charge color of the given AtomDisplayProperty object.
     */
    private void appendChargeColorIfPresent() {
        actual.getChargeColor().ifPresent(color -> properties.addProperty("chargeColor", color.getValue()));
    }

    /**
     * Export stereo color of the given AtomDisplayProperty object.
     */
    private void appendStereoColorIfPresent() {
        actual.getStereoLabelColor().ifPresent(color -> properties.addProperty("stereoColor", color.getValue()));
    }

    /**
     * Export customized AtomDisplay properties of the given AtomDisplayProperty object.
     */
    private void appendCustomizedProperties() {
        Set<Atom> customizedAtomSet = actual.getCustomizedAtoms();
        // An empty set writes no customized key at all, rather than an empty array.
        if (!customizedAtomSet.isEmpty()) {
            properties.addProperty("customized", generateCustomAtomDisplayPropertiesArray(customizedAtomSet));
        }
    }

    /**
     * Generating atom entry for each customized atom.
     *
     * @param customizedAtomSet customized atoms array
     *
     * @return custom atom entry
     */
    private JsonArray generateCustomAtomDisplayPropertiesArray(Set<Atom> customizedAtomSet) {
        JsonArray jsonArray = new JsonArray();
        // Array order follows the set's iteration order. Each entry is built from these properties
        // together with one atom.
        for (Atom atom : customizedAtomSet) {
            jsonArray.addValue(new CustomAtomDisplayPropertiesExporter(actual, atom).toJson());
        }
        return jsonArray;
    }
}
