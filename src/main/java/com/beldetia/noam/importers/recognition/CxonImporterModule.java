/*
 * Ties CXON recognition to its parser grammar and hands out a CXONImporterFactory for inputs the
 * parser accepts.
 */
package com.beldetia.noam.importers.recognition;

import com.beldetia.noam.importers.beldetia.cxon.CXONImporterFactory;
import com.beldetia.noam.parsers.beldetia.cxon.CXONParserFactory;

/**
 * Recognizes CXON documents with their grammar.
 */
class CxonImporterModule extends AbstractImporterModule {
    CxonImporterModule() {
        super(new CXONParserFactory(), new CXONImporterFactory());
    }

    @Override
    boolean isExtension(String fileExtension) {
        // Case is ignored, so "CXON" matches too.
        return "cxon".equalsIgnoreCase(fileExtension);
    }
}
