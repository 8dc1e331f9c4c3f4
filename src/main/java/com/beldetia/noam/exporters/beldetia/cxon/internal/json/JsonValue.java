package com.beldetia.noam.exporters.beldetia.cxon.internal.json;

import com.beldetia.noam.exporters.writers.DocumentWriter;

/**
 * A JSON value: an object, an array or a primitive.
 */
public interface JsonValue {

    void print(DocumentWriter writer);
}
