/*
 * Splits text input into records: a record ends just before the second line starting with InChI=
 * or RInChI= that the loop meets, or at end of input, so any lines before the first such header
 * join the first record. Reading and skipping share one loop. Skipping builds no text or property
 * container but still keeps the start and end positions and the starting line count.
 */
package beldetia.marvin.io.formats.inchi;

import beldetia.marvin.io.MRecord;
import beldetia.marvin.io.MRecordParseException;
import beldetia.marvin.io.formats.AbstractMRecordReader;
import beldetia.struc.MPropertyContainer;

import java.io.IOException;
import java.io.InputStream;

/**
 * An {@link AbstractMRecordReader} implementation for inchi files.
 *
 */
public class InchiRecordReader extends AbstractMRecordReader {

    public InchiRecordReader(InputStream istr, String opts) throws IOException {
        super(istr, opts);
    }

    public MRecord nextRecord() throws MRecordParseException, IOException {
        return nextRecord(false);
    }

    @Override
    public MRecord skipRecord() throws MRecordParseException, IOException {
        return nextRecord(true);
    }

    private MRecord nextRecord(boolean skip) throws MRecordParseException, IOException {
        String line;
        int n = 0;
        boolean insidemol = false;

        long startpos = getFilePointer();
        int lineno = getLineCount();
        StringBuffer sb = skip ? null : new StringBuffer();

        while ((line = readLine()) != null) {
            if (line.startsWith("InChI=") || line.startsWith("RInChI=")) {
                if (insidemol) {
                    // Pushed back so the next call reads this header first and opens its own
                    // record with it.
                    putBackLine();
                    return endMolecule(skip ? null : sb.toString(), startpos, lineno);
                } else {
                    insidemol = true;
                }
            }

            appendLine(sb, line);
            n++;
        }

        // Zero lines read means the stream was already exhausted, so null marks the end.
        return (n != 0) ? endMolecule(skip ? null : sb.toString(), startpos, lineno) : null;
    }

    private MRecord endMolecule(String str, long startpos, int lineno) {
        boolean skip = str == null;
        int[] map = endRecord(skip);
        MPropertyContainer pc = skip ? null : new MPropertyContainer();
        long endpos = getFilePointer();
        return new MRecord(startpos, endpos, lineno, str, pc, map);
    }
}
