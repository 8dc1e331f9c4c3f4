/*
 * Returns a new JSON importer backed by a new JSON parser factory on every call.
 */
package com.beldetia.noam.importers.beldetia.json;

import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.ImporterFactory;
import com.beldetia.noam.parsers.beldetia.json.JSONParserFactory;

/**
 * An {@link ImporterFactory} that creates JSON importers.
 */
public final class JSONImporterFactory implements ImporterFactory {

    @Override
    public Importer getImporter() {
        return new JSONImporter(new JSONParserFactory());
    }

}
