package beldetia.sss.search;

/**
 * Thrown when a structure search cannot run.
 */
public class SearchException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message the reason
     */
    public SearchException(String message) {
        super(message);
    }

    /**
     * @param message the reason
     * @param cause the failure behind it
     */
    public SearchException(String message, Throwable cause) {
        super(message, cause);
    }
}
