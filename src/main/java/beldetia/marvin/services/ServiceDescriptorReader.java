package beldetia.marvin.services;

import java.io.InputStream;
import java.util.List;

/**
 * Reads service descriptors from a configuration stream.
 */
public interface ServiceDescriptorReader {

    /**
     * @param input the configuration
     * @return the service descriptors in the order of the configuration; never null
     */
    List<ServiceDescriptor> readServiceDescriptors(InputStream input);
}
