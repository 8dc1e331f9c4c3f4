/*
 * Contract for types that render themselves as a JsonObject tree.
 */
package com.beldetia.noam.exporters.beldetia.cxon.internal.json;

public interface JsonExporter {

    JsonObject toJson();

}
