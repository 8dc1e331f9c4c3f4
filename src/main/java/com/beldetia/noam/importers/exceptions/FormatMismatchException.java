package com.beldetia.noam.importers.exceptions;

/**
 * Thrown by the document importer when the input could not be read in the format chosen for it
 * (forced by the context or recognized); the cause holds what went wrong while reading.
 */
public class FormatMismatchException extends ImporterException {
    private static final long serialVersionUID = 4187716360215362254L;

    public FormatMismatchException(Throwable cause) {
        super("The input does not match the format it is imported as: " + cause.getMessage(), cause);
    }
}
