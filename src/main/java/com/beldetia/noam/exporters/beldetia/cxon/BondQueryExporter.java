/*
 * Turns a bond's query constraints into a JSON object, adding "topology" and "reactingCenter" keys
 * only when the matching optional value is present, so a bond with no queries yields an empty
 * object.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.bondquery.BondQueries;
import com.beldetia.noam.model.bondquery.ReactingCenterType;

class BondQueryExporter implements JsonExporter {

    private final BondQueries queries;

    BondQueryExporter(BondQueries queries) {
        this.queries = queries;
    }

    @Override
    public JsonObject toJson() {
        JsonObject result = new JsonObject();
        queries.getTopology().ifPresent(
            topology -> result.addProperty("topology", topology.name()));
        queries.getReactingCenterType().ifPresent(
            type -> result.addProperty("reactingCenter", toName(type)));
        return result;
    }

    String toName(ReactingCenterType type) {
        // REACTING_CENTER is written as "CENTER"; every other reacting-center constant is written
        // by its enum name unchanged.
        if (type == ReactingCenterType.REACTING_CENTER) {
            return "CENTER";
        }
        return type.name();
    }
}
