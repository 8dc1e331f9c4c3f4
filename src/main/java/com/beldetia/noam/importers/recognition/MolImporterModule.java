/*
 * Ties molfile recognition to its parser grammar and hands out a MolV2ImporterFactory for inputs
 * it accepts.
 */
package com.beldetia.noam.importers.recognition;

import com.beldetia.noam.importers.mdl.v2.mol.MolV2ImporterFactory;
import com.beldetia.noam.parsers.mdl.mol.MolParserFactory;

/**
 * Recognizes MDL molfiles with their grammar.
 */
class MolImporterModule extends AbstractImporterModule {
    MolImporterModule() {
        super(new MolParserFactory(), new MolV2ImporterFactory());
    }

    @Override
    boolean isExtension(String fileExtension) {
        // Only "mol" matches, in any letter case.
        return "mol".equalsIgnoreCase(fileExtension);
    }
}
