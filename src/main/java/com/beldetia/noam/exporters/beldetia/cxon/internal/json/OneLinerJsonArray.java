/*
 * Variant of JsonArray that prints all items on the current line as [a, b], with no indentation
 * and no line breaks.
 */
package com.beldetia.noam.exporters.beldetia.cxon.internal.json;

import com.beldetia.noam.exporters.writers.DocumentWriter;

import java.util.List;

public class OneLinerJsonArray extends JsonArray {

    /**
     * Each string becomes a quoted primitive, so the items x and y print as ["x", "y"].
     */
    public OneLinerJsonArray(List<String> stringItems) {
        super();
        for (String stringItem : stringItems) {
            jsonValues.add(new JsonPrimitive(stringItem));
        }
    }

    public OneLinerJsonArray() {
        super();
    }

    @Override
    public void print(DocumentWriter writer) {
        writer.append("[");

        // An empty list prints as [].
        if (!jsonValues.isEmpty()) {
            jsonValues.get(0).print(writer);
            for (int i = 1; i < jsonValues.size(); i++) {
                writer.append(", ");
                jsonValues.get(i).print(writer);
            }
        }

        writer.append("]");
    }
}
