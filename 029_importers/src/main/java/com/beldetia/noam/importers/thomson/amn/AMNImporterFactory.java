/*
 * Hands out AMN importers that all act on the one document given to this factory; each getImporter
 * call builds a new importer with a new AMN parser factory, so only the document is shared between
 * them.
 */
package com.beldetia.noam.importers.thomson.amn;

import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.ImporterFactory;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.parsers.thomson.vmn.AMNParserFactory;

public class AMNImporterFactory implements ImporterFactory {

    private NOAMChemicalDocument document;

    public AMNImporterFactory(NOAMChemicalDocument document) {
        this.document = document;
    }

    @Override
    public Importer getImporter() {
        return new AMNImporter(new AMNParserFactory(), document);
    }

    @Override
    public String toString() {
        return "Companion AMN file for VMN files";
    }
}
