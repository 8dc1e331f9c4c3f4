/*
 * Builds the JSON object for one molecule: id and nature, an optional name and chirality
 * interpretation, then arrays of atoms, bonds, special bond kinds and groups, and finally the
 * molecule's own extra properties. Each child goes to its own exporter together with the
 * properties that the shared ExtraProperties store holds for that child. Atoms, bonds and groups
 * are always written, even as empty arrays, while the other sections are left out when empty.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonValue;
import com.beldetia.noam.model.ChiralityInterpretation;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.extra.ExtraProperties;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class MoleculeExporter implements JsonExporter {

    private final Molecule molecule;
    private final ExtraProperties extraProperties;
    /**
     * Looked up once in the constructor from the same store later used for atoms and bonds.
     */
    private final Map<String, String> moleculeProperties;

    MoleculeExporter(Molecule molecule, ExtraProperties extraProperties) {
        this.molecule = molecule;
        this.extraProperties = extraProperties;
        this.moleculeProperties = extraProperties.getForReferencable(molecule);
    }

    @Override
    public JsonObject toJson() {
        JsonObject moleculeJson = new JsonObject()
                .addProperty("id", molecule.getReferenceId())
                .addProperty("nature", molecule.getNature().name());
        // An empty name is omitted instead of being written as an empty string.
        if (!molecule.getName().isEmpty()) {
            moleculeJson.addProperty("name", molecule.getName());
        }

        // UNKNOWN counts as unset and is not written; any other value is written by its enum name.
        if (ChiralityInterpretation.UNKNOWN != molecule.getChiralityInterpretation()) {
            moleculeJson.addProperty("chiralityInterpretation", molecule.getChiralityInterpretation().name());
        }
        // Written unconditionally, so readers can rely on both keys being present.
        moleculeJson
                .addArray("atoms", getAtomArrayJson())
                .addArray("bonds", getBondArrayJson());
        if (!molecule.getPositionVariationBonds().isEmpty()) {
            moleculeJson.addArray("positionVariationBonds", getPositionVariationBondArrayJson());
        }

        if (!molecule.getComplexCoordinateBonds().isEmpty()) {
            moleculeJson.addArray("complexCoordinateBonds", getComplexCoordinateBondArrayJson());
        }
        moleculeJson.addArray("groups", getGroupArrayJson());

        // Written only when the molecule has at least one extra property of its own.
        if (!moleculeProperties.isEmpty()) {
            moleculeJson.addProperty("properties", new ExtraPropertyExporter(moleculeProperties).toJson());
        }

        return moleculeJson;
    }

    /**
     * Unlike the bond exporters, AtomExporter is also given the owning molecule.
     */
    private List<JsonValue> getAtomArrayJson() {
        return molecule.getAtoms().stream()
                .map(atom -> new AtomExporter(atom, extraProperties.getForReferencable(atom), molecule).toJson())
                .collect(Collectors.toList());
    }

    private List<JsonValue> getBondArrayJson() {
        return molecule.getBonds().stream()
                .map(bond -> new BondExporter(bond, extraProperties.getForReferencable(bond)).toJson())
                .collect(Collectors.toList());
    }

    private List<JsonValue> getPositionVariationBondArrayJson() {
        return molecule.getPositionVariationBonds().stream()
                .map(bond -> new PositionVariationBondExporter(bond, extraProperties.getForReferencable(bond)).toJson())
                .collect(Collectors.toList());
    }

    private List<JsonValue> getComplexCoordinateBondArrayJson() {
        return molecule.getComplexCoordinateBonds().stream()
                .map(bond -> new ComplexCoordinateBondExporter(bond, extraProperties.getForReferencable(bond)).toJson())
                .collect(Collectors.toList());
    }

    /**
     * Groups come from the values of the molecule's group map, so their order follows that map's
     * iteration order.
     */
    private List<JsonValue> getGroupArrayJson() {
        return molecule.getGroups().values().stream()
                .map(group -> new GroupExporter(group).toJson())
                .collect(Collectors.toList());
    }

}
