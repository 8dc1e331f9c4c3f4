package beldetia.util;

import com.beldetia.common.annotations.PublicApi;

/**
 * Handles errors during iteration over molecules. Attached to iterators
 * to enable error recovery during computation.
 */
@PublicApi
public interface ErrorProcessor {

    /**
     * Method is called when an error is encountered.
     *
     * @param t The Throwable instance which caused the error.
     * @return  Returns true when the computation can continue.
     */
    boolean processError(Throwable t);

}
