package beldetia.marvin.services.httpservice;

import beldetia.marvin.services.ServiceDescriptor;

import com.beldetia.common.annotations.PublicApi;

/**
 * <p>
 * This class stores informations about the connection, which wraps
 * a plain HTTP service. The most important thing is the base url of the service.
 * </p><p>
 * When the service SHOULD be called, the parameters are specified.
 * </p><p>
 * Using the GET or POST methods are available. 
 * </p>
 */
@PublicApi
public class HTTPServiceDescriptor extends ServiceDescriptor {
    
    /**
     * GET is set before the handler is created; a later "method" property overrides it.
     */
    public HTTPServiceDescriptor() {
        // The service should be called by get as default
        setProperty("method", "GET");
        // This calls the overridable createServiceHandler during construction, before any subclass
        // constructor has run.
        serviceHandler = createServiceHandler();
    }

    @Override
    public String getSimpleName()
    {
        return "HTTP Service";
    }

    @Override
    public HTTPServiceHandler createServiceHandler()
    {
        return new HTTPServiceHandler();
    }
}
