/*
 * Ties RGfile recognition to its parser grammar and hands out an RGFileImporterFactory for inputs
 * it accepts.
 */
package com.beldetia.noam.importers.recognition;

import com.beldetia.noam.importers.mdl.v2.rgfile.RGFileImporterFactory;
import com.beldetia.noam.parsers.mdl.rgfile.RgFileParserFactory;

/**
 * Recognizes MDL RGfiles with their grammar.
 */
class RgFileImporterModule extends AbstractImporterModule {
    RgFileImporterModule() {
        super(new RgFileParserFactory(), new RGFileImporterFactory());
    }

    @Override
    boolean isExtension(String fileExtension) {
        // Only the three-letter "rgf" matches, ignoring letter case.
        return "rgf".equalsIgnoreCase(fileExtension);
    }
}
