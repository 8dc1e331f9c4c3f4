package com.beldetia.noam.importers.mdl.skc;

import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.ImporterFactory;
import com.beldetia.noam.parsers.mdl.skc.SkcParserFactory;

/**
 * Factory of the binary MDL sketch (SKC) importer; the input is a byte-array string.
 */
public final class SkcImporterFactory implements ImporterFactory {

    @Override
    public Importer getImporter() {
        // Each call returns a new importer with its own parser factory.
        return new SKCImporter(new SkcParserFactory());
    }

    @Override
    public String toString() {
        return "Binary SKC file";
    }
}
