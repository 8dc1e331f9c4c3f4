package beldetia.formats;

/**
 * Provides capability to parse molecular data in a custom binary format or a
 * general binary format that cannot be easily described by a
 * {@code MFileFormat}.
 */
public interface BinaryImporter extends ImportOptions {

}
