/*
 * Signals that a chemical name could not be parsed, and can carry the parsed prefix of the name;
 * only the two-string constructor sets that prefix, and every other constructor leaves it null.
 * Stack traces are captured only when NameToStructure reports that the current thread wants them,
 * which keeps frequent parse failures cheap. FilteredCase is the subtype thrown, for example, when
 * a CAS number cannot be converted.
 */
package beldetia.naming;

import beldetia.formats.MolFormatException;
import beldetia.naming.n2s.NameToStructure;

import com.beldetia.common.annotations.PublicApi;

@PublicApi
public class NameFormatException extends MolFormatException {

    private final String prefix;

    public NameFormatException(String message) {
        super(message);
        prefix = null;
    }

    public NameFormatException(Throwable cause) {
        super(cause);
        prefix = null;
    }

    public NameFormatException(String message, Throwable cause) {
        super(message, cause);
        prefix = null;
    }

    public NameFormatException(String message, String prefix) {
        super(message);
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }

    @Override
    public Throwable fillInStackTrace() {
        // Throwable's constructor calls this, so returning this unfilled leaves the trace empty
        // for exceptions created on threads that have tracing off.
        return NameToStructure.isFillingStackTracesOnCurrentThread() ? super.fillInStackTrace() : this;
    }

    public static class FilteredCase extends NameFormatException {
        public FilteredCase(String message) {
            super(message);
        }

        public FilteredCase(String message, Throwable t) {
            super(message, t);
        }
    }

}
