package com.beldetia.noam.model.exceptions;

/**
 * This exception indicates that some piece of code throws an exception from a state which is
 * impossible to reach with normal operation.
 */
public class CodeShouldBeUnreachableException extends IllegalStateException {

    /**
     * Unchecked because it extends IllegalStateException, so throwing methods need not declare it.
     */
    public CodeShouldBeUnreachableException(Throwable cause) {
        super(cause);
    }

    public CodeShouldBeUnreachableException(String message) {
        super(message);
    }
}
