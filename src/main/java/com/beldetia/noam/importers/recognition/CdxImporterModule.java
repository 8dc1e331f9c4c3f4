/*
 * Import module for CDX input: it accepts the extension cdx in any letter case, pairs the CDX
 * parser and importer factories, and reports the format as binary.
 */
package com.beldetia.noam.importers.recognition;

import com.beldetia.noam.importers.cambridgesoft.cdx.CdxImporterFactory;
import com.beldetia.noam.parsers.cambridgesoft.cdx.CdxParserFactory;

class CdxImporterModule extends AbstractImporterModule {
    CdxImporterModule() {
        super(new CdxParserFactory(), new CdxImporterFactory());
    }

    @Override
    boolean isExtension(String fileExtension) {
        return "cdx".equalsIgnoreCase(fileExtension);
    }

    @Override
    public boolean isBinary() {
        return true;
    }
}
