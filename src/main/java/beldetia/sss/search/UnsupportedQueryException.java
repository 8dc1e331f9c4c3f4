package beldetia.sss.search;

import beldetia.formats.MolFormatException;

/**
 * Thrown when a query given as text cannot be read.
 */
public class UnsupportedQueryException extends SearchException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message the reason
     * @param cause the import failure
     */
    public UnsupportedQueryException(String message, MolFormatException cause) {
        super(message, cause);
    }
}
