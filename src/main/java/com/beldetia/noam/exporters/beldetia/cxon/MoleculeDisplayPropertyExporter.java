/*
 * Serializes a document's molecule display settings into the inherited properties object. Each
 * global flag and the color scheme are passed with their default to the value selector, and a key
 * is added only when it returns a value. Afterwards toJson appends per-molecule location
 * overrides, found by walking the document's molecules and keeping those with a custom location.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.ValueSelector;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonArray;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.display.MoleculeDisplayProperties;

class MoleculeDisplayPropertyExporter extends AbstractDisplayPropertyExporter {

    private final MoleculeDisplayProperties actual;

    /**
     * Defaults read once from the shared DEFAULTS and compared with the document's values for
     * every setting.
     */
    private static final MoleculeDisplayProperties MOLECULE_DEFAULTS = DEFAULTS.getMoleculeDisplayProperties();

    MoleculeDisplayPropertyExporter(ChemicalDocument document, ValueSelector valueSelector) {
        super(document, valueSelector);
        actual = document.getDisplayProperties().getMoleculeDisplayProperties();
    }

    @Override
    public JsonObject toJson() {
        // An empty Optional from the selector leaves the key out entirely, so a missing key is not
        // the same as false.
        valueSelector.select(actual.isEzVisible(), MOLECULE_DEFAULTS.isEzVisible())
                .ifPresent(v -> properties.addProperty("ezVisible", v));
        valueSelector.select(actual.isMpVisible(), MOLECULE_DEFAULTS.isMpVisible())
                .ifPresent(v -> properties.addProperty("mpVisible", v));

        valueSelector.select(actual.isValenceErrorVisible(), MOLECULE_DEFAULTS.isValenceErrorVisible())
                .ifPresent(v -> properties.addProperty("valenceErrorVisible", v));

        valueSelector.select(actual.isAbsoluteLabelVisible(), MOLECULE_DEFAULTS.isAbsoluteLabelVisible())
                .ifPresent(v -> properties.addProperty("absoluteLabelVisible", v));

        // The color scheme is written as its toString text, not as a nested object.
        valueSelector.select(actual.getColorScheme(), MOLECULE_DEFAULTS.getColorScheme())
                .ifPresent(v -> properties.addProperty("colorScheme", v.toString()));

        // Runs after the scalar settings, so "customized" is added to properties after them.
        exportCustomized();

        return properties;
    }

    /**
     * Builds one {id, location} object per molecule that has a custom location, in the order the
     * document lists its molecules; molecules without a location are skipped.
     */
    private void exportCustomized() {
        JsonArray customized = new JsonArray();
        for (Molecule molecule : document.getMolecules()) {
            actual.getLocation(molecule)
                    .ifPresent(location -> {
                                JsonObject jsonObject = new JsonObject();
                                jsonObject.addProperty("id", molecule.getReferenceId());
                                jsonObject.addProperty("location", JsonFactory.toCoordinate(location));
                                customized.addValue(jsonObject);
                            }
                    );
        }
        // With no overrides the key is omitted rather than written as an empty array.
        if (!customized.isEmpty()) {
            properties.addProperty("customized", customized);
        }
    }

}
