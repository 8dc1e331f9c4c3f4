package com.beldetia.noam.importers.recognition;

import com.beldetia.noam.importers.thomson.vmn.VmnImporterFactory;
import com.beldetia.noam.parsers.thomson.vmn.VmnParserFactory;

/**
 * Recognizes Thomson VMN records with their grammar, or files by the extension "vmn", ignoring
 * case.
 */
class VmnImporterModule extends AbstractImporterModule {
    VmnImporterModule() {
        super(new VmnParserFactory(), new VmnImporterFactory());
    }

    @Override
    boolean isExtension(String fileExtension) {
        return "vmn".equalsIgnoreCase(fileExtension);
    }

    /**
     * Always true: this format is read as binary data.
     */
    @Override
    public boolean isBinary() {
        return true;
    }
}
