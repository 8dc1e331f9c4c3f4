package beldetia.jep;

/**
 * Thrown when a Chemical Terms expression or an evaluator configuration cannot be compiled or
 * evaluated.
 */
public class JepException extends Exception {

    private static final long serialVersionUID = 1L;

    public JepException(String message) {
        super(message);
    }

    public JepException(Throwable cause) {
        super(cause);
    }

    public JepException(String message, Throwable cause) {
        super(message, cause);
    }
}
