/*
 * Ties MRV recognition to its parser grammar and hands out an MRVImporterFactory for inputs it
 * accepts.
 */
package com.beldetia.noam.importers.recognition;

import com.beldetia.noam.importers.beldetia.mrv.MRVImporterFactory;
import com.beldetia.noam.parsers.beldetia.mrv.MRVParserFactory;

/**
 * Recognizes MRV documents with their grammar.
 */
class MrvImporterModule extends AbstractImporterModule {
    MrvImporterModule() {
        super(new MRVParserFactory(), new MRVImporterFactory());
    }

    @Override
    boolean isExtension(String fileExtension) {
        // Only "mrv" matches here, ignoring case.
        return "mrv".equalsIgnoreCase(fileExtension);
    }
}
