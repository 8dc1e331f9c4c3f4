package com.beldetia.noam.importers.cambridgesoft.cdx;

import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.ImporterFactory;
import com.beldetia.noam.parsers.cambridgesoft.cdx.CdxParserFactory;

/**
 * Factory of the binary ChemDraw (CDX) importer; the input is a byte-array string.
 */
public final class CdxImporterFactory implements ImporterFactory {

    @Override
    public Importer getImporter() {
        // Each call returns a new importer with its own parser factory.
        return new CdxImporter(new CdxParserFactory());
    }

    @Override
    public String toString() {
        return "Binary CDX file";
    }
}
