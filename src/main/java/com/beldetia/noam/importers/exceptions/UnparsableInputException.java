package com.beldetia.noam.importers.exceptions;

/**
 * Unchecked, so that lexer error listeners and parse-tree listeners can throw it while ANTLR
 * reads the input.
 */
public class UnparsableInputException extends RuntimeException {
    private static final long serialVersionUID = 6230946018283166913L;

    public UnparsableInputException(String message) {
        super(message);
    }

    public UnparsableInputException(String message, Throwable cause) {
        super(message, cause);
    }
}
