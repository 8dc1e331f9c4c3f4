/*
 * Ties SMILES recognition to its parser grammar and hands out a SmilesImporterFactory; the format
 * is read as text, as the base class reports.
 */
package com.beldetia.noam.importers.recognition;

import com.beldetia.noam.importers.daylight.smiles.SmilesImporterFactory;
import com.beldetia.noam.parsers.daylight.smiles.SmilesParserFactory;

/**
 * Recognizes Daylight SMILES strings with their grammar.
 */
class SmilesImporterModule extends AbstractImporterModule {
    SmilesImporterModule() {
        super(new SmilesParserFactory(), new SmilesImporterFactory());
    }

    @Override
    boolean isExtension(String fileExtension) {
        // Both spellings match, ignoring case, so "SMI" is accepted too.
        return "smi".equalsIgnoreCase(fileExtension) || "smiles".equalsIgnoreCase(fileExtension);
    }
}
