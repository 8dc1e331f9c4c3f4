package beldetia.marvin.services;

import com.beldetia.common.annotations.PublicApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

/**
 * Describes one service: its properties (as read from the service configuration, e.g.
 * {@code name}, {@code url}, {@code method}, {@code description}) and its arguments, and creates
 * the handler that calls it.
 */
@PublicApi
public abstract class ServiceDescriptor {

    /** Property: the name the service is known by, e.g. its Chemical Terms function name. */
    public static final String NAME = "name";
    /** Property: the address of the service. */
    public static final String URL = "url";
    /** Property: the method; the HTTP method or the XML-RPC method name. */
    public static final String METHOD = "method";
    /** Property: the description of the service. */
    public static final String DESCRIPTION = "description";

    private final Map<String, String> properties = new LinkedHashMap<>();
    private final List<ServiceArgument<?>> arguments = new ArrayList<>();

    /** The handler of this service, set by the descriptors that have one. */
    @SuppressWarnings("rawtypes")
    protected ServiceHandler serviceHandler;

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public String getName() {
        return getProperty(NAME);
    }

    public String getURL() {
        return getProperty(URL);
    }

    public String getMethodName() {
        return getProperty(METHOD);
    }

    public String getDescription() {
        return getProperty(DESCRIPTION);
    }

    public void addArgument(ServiceArgument<?> argument) {
        arguments.add(argument);
    }

    public int getArgumentCount() {
        return arguments.size();
    }

    public ServiceArgument<?> getArgument(int index) {
        return arguments.get(index);
    }

    public List<ServiceArgument<?>> getArguments() {
        return Collections.unmodifiableList(arguments);
    }

    /**
     * @return the icon of the service kind; null when there is none
     */
    public Icon getIcon() {
        return null;
    }

    /**
     * @return true if the service can be called
     */
    public boolean isAvailable() {
        return true;
    }

    /**
     * @return the name of the service kind, e.g. "HTTP Service"
     */
    public abstract String getSimpleName();

    /**
     * @return a new handler that calls this service; null if the service cannot be called
     */
    @SuppressWarnings("rawtypes")
    public abstract ServiceHandler createServiceHandler();
}
