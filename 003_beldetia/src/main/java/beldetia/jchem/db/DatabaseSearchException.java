package beldetia.jchem.db;

import com.beldetia.common.annotations.PublicApi;

/**
 * General database search exception.
 * 
 */
@PublicApi
public class DatabaseSearchException extends Exception {

    /**
     * Constructs a DatabaseSearchException.
     */
    public DatabaseSearchException() {
        super();
    }

    /**
     * Constructs a DatabaseSearchException with the specified detail
     * message.
     */
    public DatabaseSearchException(String message) {
        super(message);
    }

    /**
     * Constructs a DatabaseSearchException with the specified detail
     * message and cause.
     */
    public DatabaseSearchException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a DatabaseSearchException with the specified cause.
     */
    public DatabaseSearchException(Throwable cause) {
        super(cause);
    }

    /**
     * Returns the detail message of the exception and the detail
     * messages of all of its causes.
     */
    @Override
    public String getMessage() {
        // The message is built from this exception's own message, followed by one "Caused by:"
        // block for every cause in the chain.
        StringBuilder sb =new StringBuilder(super.getMessage() == null ? "" : super.getMessage());

        Throwable cause = getCause();

        // Walks the whole cause chain, not just the direct cause.
        while (cause != null) {
            String causeMsg = cause.getMessage();
            // A cause with no message contributes its class name instead. For example, "a" with
            // cause IOException("b") gives "a\nCaused by:\nb".
            sb.append("\nCaused by:\n"+(causeMsg == null ? cause.getClass().getName() : causeMsg));
            cause = cause.getCause();
        }

        return sb.toString();
    }

}
