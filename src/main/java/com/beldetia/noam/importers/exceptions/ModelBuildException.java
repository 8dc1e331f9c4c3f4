package com.beldetia.noam.importers.exceptions;

/**
 * Unchecked; thrown by a parse-tree listener when the document model cannot be built from input
 * that was read without error.
 */
public class ModelBuildException extends RuntimeException {
    private static final long serialVersionUID = -1624309371531440120L;

    public ModelBuildException(String message, Throwable cause) {
        super(message, cause);
    }
}
