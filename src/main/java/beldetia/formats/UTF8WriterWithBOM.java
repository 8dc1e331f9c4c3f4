package beldetia.formats;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * A UTF-8 writer that starts its output with the byte order mark.
 */
public class UTF8WriterWithBOM extends OutputStreamWriter {

    /**
     * @param out the stream to write to
     * @throws IOException if the byte order mark cannot be written
     */
    public UTF8WriterWithBOM(OutputStream out) throws IOException {
        super(out, StandardCharsets.UTF_8);
        write('\uFEFF');
    }
}
