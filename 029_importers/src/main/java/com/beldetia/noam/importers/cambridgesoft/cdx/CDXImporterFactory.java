package com.beldetia.noam.importers.cambridgesoft.cdx;

import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.ImporterFactory;
import com.beldetia.noam.parsers.cambridgesoft.cdx.CDXParserFactory;

/**
 * A factory for the CDX importer. Check {@link ImporterFactory} for more information on importer factories.
 *
 * @see CDXImporter
 */
public final class CDXImporterFactory implements ImporterFactory {

    /**
     * Each call gives a new importer with its own CDXParserFactory.
     */
    @Override
    public Importer getImporter() {
        return new CDXImporter(new CDXParserFactory());
    }

    @Override
    public String toString() {
        return "Binary CDX file";
    }
}
