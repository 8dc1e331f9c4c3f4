/*
 * Supplies RG file importers with no shared state: each getImporter call returns a new importer
 * around a new RG file parser factory.
 */
package com.beldetia.noam.importers.mdl.v2.rgfile;

import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.ImporterFactory;
import com.beldetia.noam.parsers.mdl.rgfile.RgFileParserFactory;

public final class RGFileImporterFactory implements ImporterFactory {


    @Override
    public Importer getImporter() {
        return new RGFileImporter(new RgFileParserFactory());
    }

    @Override
    public String toString() {
        return "MDL Molfile";
    }

}
