package beldetia.marvin.alignment;

import com.beldetia.common.annotations.PublicApi;

/**
 * Alignment exception.
 */
@PublicApi
public class AlignmentException extends Exception {

    /**
     * Creates new instance of <code>AlignmentException</code> without detail
     * message.
     */
    public AlignmentException() {
    }

    /**
     * Constructs an instance of <code>AlignmentException</code> with the
     * specified detail message.
     *
     * @param msg the detail message.
     */
    public AlignmentException(String msg) {
        super(msg);
    }

    public AlignmentException(Throwable thrwbl) {
        // Wraps a cause; per Throwable, the message becomes the cause's toString, or null for a
        // null cause.
        super(thrwbl);
    }
}
