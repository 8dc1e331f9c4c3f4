/*
 * Import module for CDXML input that accepts the extension cdxml in any letter case and wires the
 * CDXML parser and importer factories. It does not override isBinary.
 */
package com.beldetia.noam.importers.recognition;

import com.beldetia.noam.importers.cambridgesoft.cdxml.CdxmlImporterFactory;
import com.beldetia.noam.parsers.cambridgesoft.cdxml.CdxmlParserFactory;

class CdxmlImporterModule extends AbstractImporterModule {
    CdxmlImporterModule() {
        super(new CdxmlParserFactory(), new CdxmlImporterFactory());
    }

    @Override
    boolean isExtension(String fileExtension) {
        return "cdxml".equalsIgnoreCase(fileExtension);
    }
}
