/*
 * Builds a JSON array with one entry per molecule in list order. Each molecule is handed to a
 * MoleculeExporter together with the same extra properties.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonArray;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.extra.ExtraProperties;

import java.util.List;
import java.util.Optional;

public class MoleculesExporter implements JsonExporter<JsonArray> {

    private final List<Molecule> molecules;
    private final ExtraProperties extraProperties;

    public MoleculesExporter(List<Molecule> molecules, ExtraProperties extraProperties) {
        this.molecules = molecules;
        this.extraProperties = extraProperties;
    }

    @Override
    public Optional<JsonArray> toJson() {
        JsonArray moleculesJson = new JsonArray();

        // The molecule exporter always gives an object, so each molecule is one entry.
        for (Molecule molecule : molecules) {
            moleculesJson.addValue(new MoleculeExporter(molecule, extraProperties).toJson());
        }

        // The result is never empty, even when the list is empty: an empty list gives an empty
        // array. It is wrapped in Optional only to fit the JsonExporter signature.
        return Optional.of(moleculesJson);
    }
}
