/*
 * Makes one remote XML-RPC call per request, building a fresh client from the descriptor's URL and
 * method name each time.
 */
package beldetia.marvin.services.xmlrpcservice;

import beldetia.marvin.services.ServiceException;
import beldetia.marvin.services.ServiceHandler;

import com.beldetia.common.annotations.PublicApi;

import java.net.URL;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.apache.xmlrpc.client.XmlRpcLiteHttpTransportFactory;

@PublicApi
public class XMLRPCServiceHandler extends ServiceHandler<XMLRPCServiceDescriptor> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T callService(XMLRPCServiceDescriptor descriptor, Object... arguments) throws ServiceException {
        Object retVal = null;
        try {
            XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
            // A malformed URL throws here and, like any failure during the call, is rethrown
            // wrapped in ServiceException.
            config.setServerURL(new URL(descriptor.getURL()));

            XmlRpcClient client = new XmlRpcClient();
            // Uses the library's lightweight HTTP transport in place of the client's default
            // transport.
            client.setTransportFactory(new XmlRpcLiteHttpTransportFactory(client));
            client.setConfig(config);
            retVal = client.execute(descriptor.getMethodName(), arguments);
        } catch (Exception cause) {
            throw new ServiceException(cause);
        }

        // The cast is unchecked, so a result of the wrong type fails only where the caller uses it
        // as T.
        return (T) retVal;
    }
}
