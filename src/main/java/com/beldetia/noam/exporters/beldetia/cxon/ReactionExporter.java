/*
 * Writes a reaction as its id, a fixed direction, and arrays of reactant, agent and product
 * molecules. All three lists go through JsonFactory with the same extra properties store.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonValue;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.extra.ExtraProperties;

import java.util.List;

class ReactionExporter implements JsonExporter {

    private final Reaction reaction;
    private final ExtraProperties extraProperties;

    ReactionExporter(Reaction reaction, ExtraProperties extraProperties) {
        this.reaction = reaction;
        this.extraProperties = extraProperties;
    }

    @Override
    public JsonObject toJson() {
        return new JsonObject()
                .addProperty("id", reaction.getReferenceId())
                .addProperty("direction", "FORWARD")
                .addArray("reactants", getMoleculeJsonValueList(reaction.getReactants()))
                .addArray("agents", getMoleculeJsonValueList(reaction.getAgents()))
                .addArray("products", getMoleculeJsonValueList(reaction.getProducts()))
                ;
    }

    /**
     * Shared by all three roles so each molecule list uses the store given at construction.
     */
    private List<JsonValue> getMoleculeJsonValueList(List<Molecule> molecules) {
        return JsonFactory.getMoleculeJsonValueList(molecules, extraProperties);
    }

}
