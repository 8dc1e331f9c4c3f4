/*
 * Checked exception of the document model whose three constructors pass the optional message and
 * cause straight to Exception.
 */
package com.beldetia.noam.model.exceptions;

/**
 * Checked exception of the document model.
 */
public class ModelException extends Exception {

    public ModelException() {
        super();
    }

    public ModelException(final String message) {
        super(message);
    }

    public ModelException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
