/*
 * Supplies the CDXML importer, built on the CDXML parser factory, and a readable label for this
 * format.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.ImporterFactory;
import com.beldetia.noam.parsers.cambridgesoft.cdxml.CdxmlParserFactory;

/**
 * Factory of the CDXML (ChemDraw XML) importer.
 */
public final class CdxmlImporterFactory implements ImporterFactory {

    @Override
    public Importer getImporter() {
        // Each call returns a new importer holding its own new parser factory.
        return new CdxmlImporter(new CdxmlParserFactory());
    }

    @Override
    public String toString() {
        return "CDXML file";
    }
}
