/*
 * Each call returns a new CXON importer with its own new CXON parser factory, so no importer is
 * shared between calls.
 */
package com.beldetia.noam.importers.beldetia.cxon;

import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.ImporterFactory;
import com.beldetia.noam.parsers.beldetia.cxon.CXONParserFactory;

/**
 * Instantiates CXON importers.
 */

public final class CXONImporterFactory implements ImporterFactory {

    @Override
    public Importer getImporter() {
        return new CXONImporter(new CXONParserFactory());
    }
}
