/*
 * Each getImporter call returns a new SKCImporter backed by a new SKCParserFactory; toString
 * supplies the display label.
 */
package com.beldetia.noam.importers.mdl.skc;

import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.ImporterFactory;
import com.beldetia.noam.parsers.mdl.skc.SKCParserFactory;

public final class SKCImporterFactory implements ImporterFactory {

    @Override
    public Importer getImporter() {
        return new SKCImporter(new SKCParserFactory());
    }

    @Override
    public String toString() {
        return "Binary SKC file";
    }
}
