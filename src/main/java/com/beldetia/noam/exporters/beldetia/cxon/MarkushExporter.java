/*
 * Exports a Markush structure as an object with its id, its scaffold and its R-definitions. The
 * same extra properties are passed to both the scaffold and the definition exporters.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonValue;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.extra.ExtraProperties;

import java.util.List;
import java.util.stream.Collectors;

public class MarkushExporter implements JsonExporter {
    private final MarkushStructure markush;
    private final ExtraProperties extraProperties;

    @Override
    public JsonObject toJson() {
        // Definitions are written in ascending String.compareTo order of their names, so the
        // output does not depend on the name collection's iteration order. For example, "R10"
        // sorts before "R2".
        List<JsonValue> definitions = markush.getRDefinitionNames().stream()
                .sorted(String::compareTo)
                .map(rDefKey -> markush.getRDefinition(rDefKey))
                .map(rDefinition -> new RDefinitionExporter(rDefinition, extraProperties).toJson())
                .collect(Collectors.toList());

        // Keys are added in the order id, scaffold, definitions.
        return new JsonObject().addProperty("id", markush.getReferenceId()) //
                .addProperty("scaffold", new ScaffoldExporter(markush.getScaffold(), extraProperties).toJson()) //
                .addArray("definitions", definitions);
    }

    public MarkushExporter(MarkushStructure markush, ExtraProperties extraProperties) {
        this.markush = markush;
        this.extraProperties = extraProperties;
    }
}
