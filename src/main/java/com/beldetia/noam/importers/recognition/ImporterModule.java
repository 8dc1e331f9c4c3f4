package com.beldetia.noam.importers.recognition;

import com.beldetia.noam.importers.ImporterFactory;

/**
 * One importable format for the document importer: recognizes an input of the format and
 * supplies the factory of its importer.
 */
public interface ImporterModule {

    /**
     * @param input the input string (a byte-array string for binary formats)
     * @return whether the input is of this format
     */
    boolean recognize(String input);

    /**
     * @return the factory of the importer of this format
     */
    ImporterFactory getImporterFactory();

    /**
     * @return whether the format is read from a byte-array string
     */
    boolean isBinary();

    /**
     * @param importerFactory a factory, e.g. the one a context names
     * @return whether it is the importer factory of this format
     */
    boolean matches(ImporterFactory importerFactory);

    /**
     * @param importerFactory a factory, e.g. the one a context names
     * @param extension       a file name extension, with or without its leading dot
     * @return whether the factory is the one of this format, or the extension is the one of this
     * format
     */
    boolean matches(ImporterFactory importerFactory, String extension);
}
