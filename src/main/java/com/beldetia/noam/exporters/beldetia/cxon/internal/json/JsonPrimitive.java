/*
 * Holds the exact text that a scalar JSON value prints as, computed once at construction.
 */
package com.beldetia.noam.exporters.beldetia.cxon.internal.json;

import com.beldetia.noam.exporters.writers.DocumentWriter;

class JsonPrimitive implements JsonValue {
    private final String stringToPrint;

    /**
     * Wraps the text in double quotes as it stands. A String argument picks this constructor, and
     * anything else, including boxed numbers and booleans, uses the unquoted one below.
     */
    JsonPrimitive(String string) {
        this.stringToPrint = "\"" + string + "\"";
    }

    JsonPrimitive(Object object) {
        this.stringToPrint = String.valueOf(object);
    }

    @Override
    public void print(DocumentWriter writer) {
        writer.append(stringToPrint);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        JsonPrimitive that = (JsonPrimitive) o;
        return stringToPrint.equals(that.stringToPrint);
    }

    @Override
    public int hashCode() {
        return stringToPrint.hashCode();
    }
}
