package beldetia.naming;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicApi;

/**
 * Represents an engine that is capable of parsing a name into a Molecule.
 */
@PublicApi
public interface NameConverter {

    /**
     * Conversion of the name into a Molecule object.
     * @param name Name String
     * @param prefixMode If this is true, only the longest parseable part of the name should be converted.
     * @return Molecule object or null if the name cannot be converted by this converter.
     * @throws NameFormatException if there is a parsing error
     * @throws NamePrefixException if the parsing is successful, but prefixMode should be in place,
     *          i.e. to avoid conversion of the whole name, check parsing until this exception.
     * Implementations should ignore leading and trailing whitespaces.
     */
    Molecule convert(String name, boolean prefixMode) throws NameFormatException;

    /**
     * Converters that cannot honour prefixMode should override this to return false, so callers
     * can check it before passing true.
     */
    default boolean isPrefixModeSupported() {
        return true;
    }

}
