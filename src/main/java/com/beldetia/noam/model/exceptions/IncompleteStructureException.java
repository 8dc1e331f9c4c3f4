package com.beldetia.noam.model.exceptions;

/**
 * This exception is thrown by NOAM implementations when they encounter some element for which they
 * are unable to construct the NOAMGraph structures required by the formats for which they are
 * responsible.
 */
public class IncompleteStructureException extends ModelException {

    private static final long serialVersionUID = -8038315201007310414L;

    /**
     * The no-argument form gives no detail; prefer a message naming the element that could not be
     * built.
     */
    public IncompleteStructureException() {
        super();
    }

    public IncompleteStructureException(String message) {
        super(message);
    }

    /**
     * Keep the lower-level failure as cause when the structure could not be built because of it.
     */
    public IncompleteStructureException(String message, Throwable cause) {
        super(message, cause);
    }

}
