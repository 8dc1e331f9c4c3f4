package beldetia.jep;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

/**
 * Checked exception. All four constructors pass straight to Exception, so message and cause behave
 * exactly as there.
 */
@Deprecated(forRemoval = true)
@SubjectToRemoval(date = RemovalDate.JUL_01_2025)
public class ConditionException extends Exception {

    /**
     * Default constructor
     */
    public ConditionException() {
        super();
    }

    /**
     * Constructor. Creates a new ConditionException with the specified detail
     * message.
     */
    public ConditionException(String msg) {
        super(msg);
    }

    /**
     * Constructs a new ConditionException with the specified cause and a
     * detail message of {@code (cause==null ? null : cause.toString())}
     */
    public ConditionException(Throwable e) {
        super(e);
    }

    /**
     * Constructor. Creates a new ConditionException with the specified detail
     * message and the specified cause.
     */
    public ConditionException(String msg, Throwable e) {
        super(msg, e);
    }
}
