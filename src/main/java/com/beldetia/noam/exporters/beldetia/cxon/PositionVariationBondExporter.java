/*
 * Writes a bond whose two ends are sets of atoms rather than single atoms. The BondLikeExporter
 * helpers add the id and type first and the extra properties and queries last. Between them, the
 * start and end atoms are written as arrays of reference ids.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonArray;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonArrayCollector;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.PositionVariationBond;
import com.beldetia.noam.model.Referenceable;

import java.util.Map;

public class PositionVariationBondExporter extends BondLikeExporter<PositionVariationBond> {
    PositionVariationBondExporter(PositionVariationBond bond, Map<String, String> extraProperties) {
        super(bond, extraProperties);
    }

    @Override
    public JsonObject toJson() {
        JsonObject result = new JsonObject();

        addIdAndTypeProperty(result);

        // Atoms appear only as reference ids, so a reader has to match them against the ids
        // written for the molecule's atoms.
        JsonArray startAtoms = bond.getStartAtoms().stream()
                .map(Referenceable::getReferenceId)
                .collect(new JsonArrayCollector());
        result.addArray("startAtoms", startAtoms);

        JsonArray endAtoms = bond.getEndAtoms().stream()
                .map(Referenceable::getReferenceId)
                .collect(new JsonArrayCollector());
        result.addArray("endAtoms", endAtoms);

        // Called after both atom arrays, so these keys come last in the object.
        addExtraPropertiesAndQueries(result);

        return result;
    }

}
