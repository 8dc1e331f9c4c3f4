/*
 * Hands out SMILES importers: every getImporter call builds a new SMILESImporter around its own
 * new SMILESParserFactory, and toString supplies the display name.
 */
package com.beldetia.noam.importers.daylight.smiles;

import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.ImporterFactory;
import com.beldetia.noam.parsers.daylight.smiles.SMILESParserFactory;

public final class SMILESImporterFactory implements ImporterFactory {

    @Override
    public Importer getImporter() {
        return new SMILESImporter(new SMILESParserFactory());
    }

    @Override
    public String toString() {
        return "Daylight SMILES";
    }
}
