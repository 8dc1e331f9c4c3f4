/*
 * Hands out AMN importers bound to the ChemicalDocument given at construction, so their parsing
 * extends that document instead of creating one.
 */
package com.beldetia.noam.importers.thomson.amn;

import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.ImporterFactory;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.parsers.thomson.vmn.AmnParserFactory;

/**
 * Companion AMN file importer.
 *
 */
public class AMNImporterFactory implements ImporterFactory {
    private ChemicalDocument document;

    public AMNImporterFactory(ChemicalDocument document) {
        this.document = document;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Importer getImporter() {
        // Each call makes a new importer and parser factory, but all of them share the same
        // document.
        return new AMNImporter(new AmnParserFactory(), document);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "Companion AMN file for VMN files";
    }
}
