package beldetia.marvin.services;

import com.beldetia.common.annotations.PublicApi;

/**
 * Calls the service that a descriptor of type {@code D} describes.
 *
 * @param <D> the descriptor type the handler serves
 */
@PublicApi
public abstract class ServiceHandler<D extends ServiceDescriptor> {

    /**
     * Calls the service synchronously.
     *
     * @param descriptor the service to call
     * @param arguments the values of the service arguments, in the order of the descriptor's
     *        arguments
     * @param <T> the type of the result
     * @return the result of the call
     * @throws ServiceException if the call fails
     */
    public abstract <T> T callService(D descriptor, Object... arguments) throws ServiceException;
}
