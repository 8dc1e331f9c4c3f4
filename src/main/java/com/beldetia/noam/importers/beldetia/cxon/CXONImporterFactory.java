package com.beldetia.noam.importers.beldetia.cxon;

import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.ImporterFactory;
import com.beldetia.noam.parsers.beldetia.cxon.CXONParserFactory;

/**
 * Returns a {@code CxonImporter} object that can be used to import a {@link com.beldetia.noam.model.ChemicalDocument
 * ChemicalDocument} from a CXON input string.
 */
public final class CXONImporterFactory implements ImporterFactory {

    /**
     * Creates a new {@code Importer} that can parse CXON documents.
     *
     * @return the importer
     */
    @Override
    public Importer getImporter() {
        // Each call builds a new importer with its own parser factory, so importers from separate
        // calls share no parser state.
        return new CxonImporter(new CXONParserFactory());
    }
}
