package com.beldetia.noam.importers.thomson.vmn;

import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.ImporterFactory;
import com.beldetia.noam.parsers.thomson.vmn.VmnParserFactory;

/**
 * Factory of the binary Thomson VMN importer; the input is a byte-array string, optionally followed
 * by "AMN:" and the AMN text notes.
 */
public final class VmnImporterFactory implements ImporterFactory {

    @Override
    public Importer getImporter() {
        // Each call returns a new importer with its own parser factory.
        return new VMNImporter(new VmnParserFactory());
    }

    @Override
    public String toString() {
        return "Binary VMN file";
    }
}
