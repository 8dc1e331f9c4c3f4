/*
 * Supplies InChI importers: each getImporter call builds a new InChIImporter around its own new
 * InChIParserFactory, so no two importers share a parser factory.
 */
package com.beldetia.noam.importers.iupac.inchi;

import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.ImporterFactory;
import com.beldetia.noam.parsers.iupac.inchi.InChIParserFactory;

/**
 * ImporterFactory for InChI and RInChI strings.
 */
public final class InChIImporterFactory implements ImporterFactory {

    @Override
    public Importer getImporter() {
        return new InChIImporter(new InChIParserFactory());
    }

    @Override
    public String toString() {
        return "IUPAC InChI";
    }
}
