/*
 * Describes an XML-RPC service to the services framework: a shared icon, a display name, and a
 * handler created during construction.
 */
package beldetia.marvin.services.xmlrpcservice;

import beldetia.marvin.services.ServiceDescriptor;
import beldetia.marvin.services.util.ServicesIcons;

import com.beldetia.common.annotations.PublicApi;

import javax.swing.Icon;

@PublicApi
public class XMLRPCServiceDescriptor extends ServiceDescriptor {

    /**
     * Loaded once per class; null without the icon bundle, while a bundle lacking this file makes
     * class initialization fail.
     */
    private static final Icon xmlrpcServiceIcon = ServicesIcons.loadIcon("marvin/service_xmlrpc24.png");

    public XMLRPCServiceDescriptor() {
        serviceHandler = createServiceHandler();
    }

    @Override
    public Icon getIcon() {
        return xmlrpcServiceIcon;
    }

    @Override
    public String getSimpleName() {
        return "XML-RPC Service";
    }

    @Override
    public XMLRPCServiceHandler createServiceHandler() {
        return new XMLRPCServiceHandler();
    }
}
