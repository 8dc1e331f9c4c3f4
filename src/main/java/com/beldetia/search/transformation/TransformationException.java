package com.beldetia.search.transformation;

/**
 * Thrown when a transformer fails.
 */
public class TransformationException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param cause the failure
     */
    public TransformationException(Exception cause) {
        super(cause);
    }
}
