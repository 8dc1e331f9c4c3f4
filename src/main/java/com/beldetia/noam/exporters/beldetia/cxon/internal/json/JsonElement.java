package com.beldetia.noam.exporters.beldetia.cxon.internal.json;

import com.beldetia.noam.exporters.writers.DocumentWriter;

/**
 * A part of a JSON object that prints itself, such as a key and its value.
 */
public interface JsonElement {

    void print(DocumentWriter writer);
}
