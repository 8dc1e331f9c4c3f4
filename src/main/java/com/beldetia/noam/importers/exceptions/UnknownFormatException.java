package com.beldetia.noam.importers.exceptions;

/**
 * Thrown when no importer module recognizes the input and the context names no format.
 */
public class UnknownFormatException extends ImporterException {
    private static final long serialVersionUID = -2302617640945307214L;

    public UnknownFormatException() {
        super("The format of the input could not be recognized.");
    }
}
