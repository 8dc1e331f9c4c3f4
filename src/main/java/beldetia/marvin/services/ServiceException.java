package beldetia.marvin.services;

import com.beldetia.common.annotations.PublicApi;

/**
 * Thrown when a service cannot be called or its call fails.
 */
@PublicApi
public class ServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message the reason
     */
    public ServiceException(String message) {
        super(message);
    }

    /**
     * @param cause the failure of the call
     */
    public ServiceException(Throwable cause) {
        super(cause);
    }
}
