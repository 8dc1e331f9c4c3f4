package com.beldetia.noam.importers.recognition;

import com.beldetia.noam.importers.ImporterFactory;
import com.beldetia.noam.parsers.ParserFactory;

/**
 * An importer module that recognizes its format with the format's parser: an input is of the
 * format when the start rule of the grammar completes on it.
 */
abstract class AbstractImporterModule implements ImporterModule {

    private final ParserFactory parserFactory;
    private final ImporterFactory importerFactory;

    AbstractImporterModule(ParserFactory parserFactory, ImporterFactory importerFactory) {
        this.parserFactory = parserFactory;
        this.importerFactory = importerFactory;
    }

    /**
     * @param fileExtension a file name extension without its dot, e.g. "cdx"
     * @return whether files of this format carry the extension
     */
    abstract boolean isExtension(String fileExtension);

    @Override
    public boolean recognize(String input) {
        return parserFactory.recognize(input);
    }

    @Override
    public ImporterFactory getImporterFactory() {
        return importerFactory;
    }

    @Override
    public boolean isBinary() {
        return false;
    }

    @Override
    public boolean matches(ImporterFactory importerFactory) {
        return importerFactory != null && this.importerFactory.getClass().equals(importerFactory.getClass());
    }

    @Override
    public boolean matches(ImporterFactory importerFactory, String extension) {
        // The document importer hands the extension on with its dot (".cdx").
        String bareExtension = extension.startsWith(".") ? extension.substring(1) : extension;
        return matches(importerFactory) || isExtension(bareExtension);
    }
}
