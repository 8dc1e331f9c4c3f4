/*
 * Hands out MRV importers and labels itself with a display name through toString.
 */
package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.ImporterFactory;
import com.beldetia.noam.parsers.beldetia.mrv.MRVParserFactory;

/**
 * Factory class for <code>MRVImporter</code>.
 * 
 */
public final class MRVImporterFactory implements ImporterFactory {
    public MRVImporterFactory() {
    }
	
    @Override
    public Importer getImporter() {
        // Each call builds a new importer with its own parser factory, so nothing is shared
        // between importers.
        return new MRVImporter( new MRVParserFactory() );
    }

    @Override
    public String toString() {
        return "BeldeTia MRV";
    }
}
