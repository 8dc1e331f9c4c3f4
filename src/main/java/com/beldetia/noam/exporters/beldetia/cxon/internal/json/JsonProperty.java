/*
 * Prints one "key": value pair of a JsonObject and leaves the value's text to its JsonValue.
 */
package com.beldetia.noam.exporters.beldetia.cxon.internal.json;

import com.beldetia.noam.exporters.writers.DocumentWriter;

public class JsonProperty implements JsonElement {
    private final String key;
    private final JsonValue value;

    public JsonProperty(String key, JsonValue value) {
        this.key = key;
        this.value = value;
    }

    public JsonProperty(String key, String value) {
        this.key = key;
        this.value = new JsonPrimitive(value);
    }

    /**
     * Overload resolution uses the static type, so a String passed as Object reaches
     * JsonPrimitive(Object) and prints unquoted.
     */
    public JsonProperty(String key, Object value) {
        this.key = key;
        this.value = new JsonPrimitive(value);
    }

    @Override
    public void print(DocumentWriter writer) {
        writer.append("\"" + key + "\": ");
        value.print(writer);
    }
}
