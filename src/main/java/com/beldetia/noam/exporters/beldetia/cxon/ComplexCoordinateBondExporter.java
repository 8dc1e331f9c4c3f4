/*
 * Serializes a coordinate bond that links several start atoms to one end atom. It writes the
 * bond's reference id, the start atoms' ids as an array and the end atom's id, then lets the
 * inherited helper add extra properties and queries to the same object.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonArray;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonArrayCollector;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.ComplexCoordinateBond;
import com.beldetia.noam.model.Referenceable;

import java.util.Map;

public class ComplexCoordinateBondExporter extends BondLikeExporter<ComplexCoordinateBond> {

    ComplexCoordinateBondExporter(ComplexCoordinateBond bond,
            Map<String, String> extraProperties) {
        super(bond, extraProperties);
    }

    @Override
    public JsonObject toJson() {
        JsonObject result = new JsonObject();
        result.addProperty("id", bond.getReferenceId());
        // The ids in the array keep the order in which getStartAtoms() returns the atoms.
        JsonArray startAtoms = bond.getStartAtoms().stream()
                .map(Referenceable::getReferenceId)
                .collect(new JsonArrayCollector());
        result.addArray("startAtoms", startAtoms);
        result.addProperty("endAtom", bond.getEndAtom().getReferenceId());
        // Runs last, so the shared extras are appended after the bond's own keys.
        addExtraPropertiesAndQueries(result);
        return result;
    }
}
