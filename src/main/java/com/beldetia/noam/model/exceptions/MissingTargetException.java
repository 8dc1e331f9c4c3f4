package com.beldetia.noam.model.exceptions;

/**
 * Thrown by NOAM implementations when they encounter a question for which there is no answer in
 * the NOAMGraph.
 */
public class MissingTargetException extends ModelException {

    private static final long serialVersionUID = 893950705733194493L;

    public MissingTargetException() {
        super();
    }

    /**
     * The message should name the question that had no answer in the NOAMGraph.
     */
    public MissingTargetException(String message) {
        super(message);
    }

    /**
     * Use this form when the missing answer was detected through another exception.
     */
    public MissingTargetException(String message, Throwable cause) {
        super(message, cause);
    }

}
