/*
 * Writes one R definition as its name plus an "alternatives" array. Each alternative molecule is
 * serialized by JsonFactory with the shared extra properties.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.extra.ExtraProperties;
import com.beldetia.noam.model.markush.RDefinition;

public class RDefinitionExporter implements JsonExporter {

    private final RDefinition definition;
    private final ExtraProperties extraProperties;

    public RDefinitionExporter(RDefinition definition, ExtraProperties extraProperties) {
        this.definition = definition;
        this.extraProperties = extraProperties;
    }

    @Override
    public JsonObject toJson() {
        // The alternatives array is always present; an R definition with no alternatives yields an
        // empty array.
        return new JsonObject()
                .addProperty("name", definition.getName())
                .addArray("alternatives", JsonFactory.getMoleculeJsonValueList(definition.getAlternatives(), extraProperties));
    }
}
