package beldetia.formats;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Provides capability to write molecular data in a custom binary format or 
 * a general binary format that cannot be easily described by MFileFormat.
 * Implementing classes must define a {@code toString()} method developed
 * specially for the MolExporter class. This {@code toString()} must create a
 * String that can be used to initiate a MolExporter. The MolExporter named
 * constructor within {@code createWriter(OutputStream)} is designed to parse
 * these Strings.
 */
public interface BinaryExporter extends ExportOptions {

    /**
     * Returns an appropriate MolExporter that writes to the {@code stream}
     * defined in the parameters.
     * @param stream an OutputStream that is already connected to a destination
     * @return an appropriate MolExporter that writes to the {@code stream}
     * @throws IOException if the writer creation fails
     */
    default MolExporter createWriter(OutputStream stream) throws IOException {
        // MolExporter parses this toString() result to pick the format and options. An
        // implementation whose toString() does not give a string MolExporter accepts fails here
        // with an IOException.
        return new MolExporter(stream, toString());
    }

}
