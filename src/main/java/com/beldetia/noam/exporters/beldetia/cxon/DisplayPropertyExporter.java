/*
 * Assembles the document-level display-properties JSON. Document-wide settings come first, then
 * nested objects for atom, bond, molecule, reaction and group display properties. Each nested
 * object is built by its own exporter and attached only when it is non-empty. The properties
 * object, document, value selector and DEFAULTS come from the superclass, which also receives the
 * exportDefaults flag. Every section is added to the same properties field, so calling toJson
 * again adds to the same object.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.display.DisplayProperties;

class DisplayPropertyExporter extends AbstractDisplayPropertyExporter {

    DisplayPropertyExporter(ChemicalDocument document) {
        // The one-argument form gives the same result as passing false for exportDefaults.
        this(document, false);
    }

    DisplayPropertyExporter(ChemicalDocument document, boolean exportDefaults) {
        super(document, exportDefaults);
    }

    @Override
    public JsonObject toJson() {
        appendDisplayProperties();
        appendAtomDisplayProperties();
        appendBondDisplayProperties();
        appendMoleculeDisplayProperties();
        appendReactionDisplayProperties();
        appendGroupDisplayProperties();
        return properties;
    }

    private void appendDisplayProperties() {
        DisplayProperties actual = document.getDisplayProperties();
        // select weighs the actual value against the default and returns an Optional; a key is
        // added only when select returns a value.
        valueSelector.select(
                        actual.isSaveproperties(),
                        DEFAULTS.isSaveproperties()
                )
                .ifPresent(v -> properties.addProperty("saveProperties", v));
        valueSelector.select(
                        actual.getScale(),
                        DEFAULTS.getScale()
                )
                .ifPresent(v -> properties.addProperty("scale", v));
        // Background color and property label font bypass the selector: they are written whenever
        // present, whatever the defaults flag says.
        actual.getDefaultFillColor()
                .ifPresent(backgroundColor -> properties.addProperty(
                        "background",
                        backgroundColor));
        actual.getPropertyLabelFont()
                .ifPresent(
                        propertyLabelFont -> properties.addProperty(
                                JsonFactory.toFont("propertyLabelFont", propertyLabelFont)));
    }

    private void appendAtomDisplayProperties() {
        // The atom, bond, molecule and reaction exporters all receive this exporter's value
        // selector, so one defaults policy covers them all.
        AtomDisplayPropertiesExporter atomDPExporter = new AtomDisplayPropertiesExporter(document, valueSelector);
        JsonObject atomProps = atomDPExporter.toJson();
        // An empty result means there are no overrides, so the key is skipped rather than written
        // as an empty object.
        if (!atomProps.isEmpty()) {
            properties.addProperty("atomDisplayProperties", atomProps);
        }
    }

    private void appendBondDisplayProperties() {
        BondDisplayPropertiesExporter bondDisplayPropertiesExporter = new BondDisplayPropertiesExporter(document, valueSelector);
        JsonObject bondProps = bondDisplayPropertiesExporter.toJson();
        if (!bondProps.isEmpty()) {
            properties.addProperty("bondDisplayProperties", bondProps);
        }
    }

    private void appendMoleculeDisplayProperties() {
        MoleculeDisplayPropertyExporter moleculeDisplayPropertyExporter = new MoleculeDisplayPropertyExporter(document, valueSelector);
        JsonObject molProps = moleculeDisplayPropertyExporter.toJson();
        if (!molProps.isEmpty()) {
            properties.addProperty("moleculeDisplayProperties", molProps);
        }
    }

    private void appendReactionDisplayProperties() {
        ReactionDisplayPropertyExporter reactionDisplayPropertyExporter = new ReactionDisplayPropertyExporter(document, valueSelector);
        JsonObject reactionProps = reactionDisplayPropertyExporter.toJson();
        if (!reactionProps.isEmpty()) {
            properties.addProperty("reactionDisplayProperties", reactionProps);
        }
    }

    private void appendGroupDisplayProperties() {
        // The group exporter is built without the value selector, so the defaults policy is not
        // handed on here.
        GroupDisplayPropertyExporter groupDisplayPropertyExporter = new GroupDisplayPropertyExporter(document);
        JsonObject json = groupDisplayPropertyExporter.toJson();
        if (!json.isEmpty()) {
            properties.addProperty("groupDisplayProperties", json);
        }
    }

}
