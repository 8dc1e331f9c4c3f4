package beldetia.marvin.services.config;

import beldetia.marvin.services.ServiceDescriptor;
import beldetia.marvin.services.ServiceHandler;
import beldetia.marvin.services.util.ServicesIcons;

import javax.swing.Icon;

/**
 * Represents an invalid service in the service descriptor list.
 * It is used in place of services whose descriptor could not be loaded,
 * so that the original service descriptor file that contains
 * faulty services or values is not modified further.
 */
final class UnavailableService extends ServiceDescriptor
{

    /**
     * Loaded once when the class initializes, so every placeholder instance shares the same icon.
     */
    private final static Icon unavailableServiceIcon;
    
    static
    {
        unavailableServiceIcon = ServicesIcons.loadIcon("common/lock24.png");
    }
    @Override
    public Icon getIcon()
    {
        return unavailableServiceIcon;
    }

    @Override
    public String getDescription()
    {
        return "<html><body>This service can not be used or edited, <br>service files are corrupt or missing.</body></html>";
    }
    
    @Override
    public final boolean isAvailable()
    {
        return false;
    }

    @Override
    public String getSimpleName()
    {
        return "Unavailable Service";
    }

    @Override
    public ServiceHandler<? extends ServiceDescriptor> createServiceHandler()
    {
        // A placeholder has no handler, so callers get null instead of something that could run
        // it.
        return null;
    }

}
