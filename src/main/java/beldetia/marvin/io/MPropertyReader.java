package beldetia.marvin.io;

import beldetia.struc.MPropertyContainer;

/**
 * A reader that also reads the global properties of its input (properties that belong to the
 * file rather than to one record).
 */
public interface MPropertyReader {

    /**
     * @return the global properties, or null if the input has none
     */
    MPropertyContainer getMarvinProperties();
}
