/*
 * Lets a JsonExporter be used wherever an Exporter is expected. On export it builds the JSON
 * object and prints it to the writer it was given, so nothing is built until export is called.
 */
package com.beldetia.noam.exporters.beldetia.cxon.internal.json;

import com.beldetia.noam.exporters.beldetia.cxon.Exporter;
import com.beldetia.noam.exporters.writers.DocumentWriter;

public class JsonExporterWrapper implements Exporter {
    private final JsonExporter jsonExporter;
    private final DocumentWriter writer;

    public JsonExporterWrapper(JsonExporter jsonExporter, DocumentWriter writer) {
        this.jsonExporter = jsonExporter;
        this.writer = writer;
    }

    @Override
    public void export() {
        JsonObject jsonObject = jsonExporter.toJson();
        jsonObject.print(writer);
    }
}
