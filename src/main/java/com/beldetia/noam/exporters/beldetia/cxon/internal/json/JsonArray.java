/*
 * Builds a JSON array of JsonValue items in insertion order and prints it through a
 * DocumentWriter, one item per line inside brackets, while OneLinerJsonArray reuses the same list
 * but prints it on a single line.
 */
package com.beldetia.noam.exporters.beldetia.cxon.internal.json;

import com.beldetia.noam.exporters.writers.DocumentWriter;

import java.util.ArrayList;
import java.util.List;

public class JsonArray implements JsonValue {
    /**
     * Package-visible so that OneLinerJsonArray can fill and print it directly.
     */
    final List<JsonValue> jsonValues;

    public JsonArray() {
        this.jsonValues = new ArrayList<>();
    }

    public JsonArray addValue(String value) {
        return addValue(new JsonPrimitive(value));
    }

    public JsonArray addValue(JsonValue value) {
        jsonValues.add(value);
        return this;
    }

    @Override
    public void print(DocumentWriter writer) {
        writer.append("[");

        // An empty array prints as [] with no line break and no indent change.
        if (!jsonValues.isEmpty()) {
            writer.increaseIndentLevel();
            writer.appendLine("");

            jsonValues.get(0).print(writer);
            for (int i = 1; i < jsonValues.size(); i++) {
                writer.appendLine(",");
                jsonValues.get(i).print(writer);
            }

            writer.appendLine("");
            writer.decreaseIndentLevel();
        }

        writer.append("]");
    }

    public boolean isEmpty() {
        return jsonValues.size() == 0;
    }
}
