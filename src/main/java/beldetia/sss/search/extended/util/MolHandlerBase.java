/*
 * Reads molecule source text or bytes into a Molecule through MolImporter over an in-memory
 * stream, with queryMode passed to the importer. The String overload encodes its input as UTF-8
 * and hands it to the byte overload, which does the work. Read errors other than
 * MolFormatException come back as a MolFormatException whose message may start with the stream's
 * line count.
 */
package beldetia.sss.search.extended.util;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.formats.MolInputStream;
import beldetia.struc.Molecule;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class MolHandlerBase {

    public static Molecule importMol(String molSrc, boolean queryMode) throws MolFormatException {
        byte[] buffer = molSrc.getBytes(StandardCharsets.UTF_8);
        return importMol(buffer, queryMode);
    }
    
    public static Molecule importMol(byte[] buffer, boolean queryMode) throws MolFormatException {
        // A null buffer yields null, while an empty buffer yields an empty Molecule without
        // opening any stream.
        if (buffer == null) {
            return null;
        }
        if (0 == buffer.length) {
            return new Molecule();
        }

        MolInputStream in = null;
        try {
            in = new MolInputStream(new ByteArrayInputStream(buffer));
            try (MolImporter importer = new MolImporter(in)) {
                importer.setQueryMode(queryMode);
                return importer.read();
            } finally {
                in.close();
            }
        } catch (MolFormatException ex) {
            // Format errors are rethrown as they are, keeping their own message without a line
            // prefix.
            throw ex;
        } catch (IOException ex) {
            ex.printStackTrace();
            // The stream is null if its constructor failed, so the count falls back to 0 and the
            // message gets no prefix.
            int ln = (null != in ? in.getLineCount() : 0);
            throw toMolFormatException(ex, ln);
        }
    }

    private static MolFormatException toMolFormatException(Exception ex, int lineCount) {
        StringBuilder msg = new StringBuilder();
        if (lineCount > 0) {
            msg.append("Line " + lineCount);
            msg.append(": ");
        }
        msg.append(ex.toString());
        return new MolFormatException(msg.toString());
    }
}
