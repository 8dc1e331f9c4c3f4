/*
 * Collects key/value properties in insertion order and prints them as a JSON object through a
 * DocumentWriter. The addProperty overloads wrap strings, numbers, booleans, colors and points in
 * JsonPrimitive or JsonFactory values, and each returns this so calls can be chained. print then
 * hands each property's output to JsonProperty, which prints its value recursively. Keys are not
 * checked, so adding the same key twice prints it twice.
 */
package com.beldetia.noam.exporters.beldetia.cxon.internal.json;

import com.beldetia.noam.exporters.beldetia.cxon.JsonFactory;
import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;

import java.util.ArrayList;
import java.util.List;

public class JsonObject implements JsonValue {
    private final List<JsonProperty> jsonProperties;

    public JsonObject() {
        this.jsonProperties = new ArrayList<>();
    }

    /**
     * The String overload quotes the value, while the int, double and boolean overloads print it
     * unquoted: 3 prints as 3, but "3" prints as "3" with its quotes.
     */
    public JsonObject addProperty(String key, String value) {
        return addProperty(new JsonProperty(key, value));
    }

    public JsonObject addProperty(String key, int value) {
        return addProperty(new JsonProperty(key, new JsonPrimitive(value)));
    }

    public JsonObject addProperty(String key, double value) {
        return addProperty(new JsonProperty(key, new JsonPrimitive(value)));
    }

    public JsonObject addProperty(String key, boolean value) {
        return addProperty(new JsonProperty(key, new JsonPrimitive(value)));
    }

    public JsonObject addProperty(String key, Color color) {
        return addProperty(new JsonProperty(key, new JsonPrimitive(color.getValue())));
    }

    public JsonObject addProperty(String key, JsonValue value) {
        return addProperty(new JsonProperty(key, value));
    }

    public JsonObject addProperty(JsonProperty property) {
        jsonProperties.add(property);
        return this;
    }

    /**
     * Builds a new multi-line JsonArray from the list, so elements added to arrayValues later do
     * not reach this object.
     */
    public JsonObject addArray(String key, List<JsonValue> arrayValues) {
        JsonArray array = new JsonArray();
        for (JsonValue value : arrayValues) {
            array.addValue(value);
        }
        jsonProperties.add(new JsonProperty(key, array));
        return this;
    }

    public JsonObject addArray(String key, JsonArray array) {
        jsonProperties.add(new JsonProperty(key, array));
        return this;
    }

    /**
     * Equivalent to addProperty("location", location).
     */
    public JsonObject addLocation(Point location) {
        addProperty("location", JsonFactory.toCoordinate(location));
        return this;
    }

    public JsonObject addProperty(String locationLabel, Point location) {
        addProperty(locationLabel, JsonFactory.toCoordinate(location));
        return this;
    }

    public boolean isEmpty() {
        return jsonProperties.isEmpty();
    }

    public int size() {
        return jsonProperties.size();
    }

    @Override
    public void print(DocumentWriter writer) {
        writer.append("{");
        // Same layout as JsonArray.print: {} when empty, otherwise one property per line with
        // commas between them.
        if (!isEmpty()) {
            writer.increaseIndentLevel();
            writer.appendLine("");

            jsonProperties.get(0).print(writer);
            for (int i = 1; i < jsonProperties.size(); i++) {
                writer.appendLine(",");
                jsonProperties.get(i).print(writer);
            }

            writer.appendLine("");
            writer.decreaseIndentLevel();
        }
        writer.append("}");
    }
}
