package org.beldetia.inchi.connector;

/**
 * Thrown when the InChI library refuses a structure or an identifier, or cannot be loaded.
 */
public class InChIServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public InChIServiceException(String message) {
        super(message);
    }

    public InChIServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
