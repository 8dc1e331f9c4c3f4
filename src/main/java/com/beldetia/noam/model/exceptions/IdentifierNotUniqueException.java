package com.beldetia.noam.model.exceptions;

/**
 * Thrown when adding of a Node which has identifier already existing in {@link com.beldetia.noam.model.NOAMGraph}
 */
public class IdentifierNotUniqueException extends ModelException {

    /**
     * Kept fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = -8072736366985875562L;

    public IdentifierNotUniqueException() {
        super();
    }

    /**
     * Put the clashing identifier in the message; the no-argument form gives no detail.
     */
    public IdentifierNotUniqueException(String message) {
        super(message);
    }

    public IdentifierNotUniqueException(String message, Throwable cause) {
        super(message, cause);
    }

}
