/*
 * Splits XYZ text into one-frame records: nextRecord passes blank lines, parses the atom count,
 * then copies the comment and atom lines into an MRecord with its file span and first line number.
 */
package beldetia.marvin.io.formats.gaussian;

import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecord;
import beldetia.marvin.io.MRecordParseException;
import beldetia.marvin.io.formats.AbstractMRecordReader;
import beldetia.struc.MPropertyContainer;

import java.io.IOException;

/**
 * Splits XYZ files into frames: the atom count line, the comment line and one line an atom.
 */
public class XyzRecordReader extends AbstractMRecordReader {

    public XyzRecordReader(MolInputStream mis, String opts) throws IOException {
        super(mis, opts);
    }

    @Override
    public MRecord nextRecord() throws MRecordParseException, IOException {
        long pos;
        int lineNo;
        String line;
        // Position and line count are taken before each read, so a record starts at its first
        // non-blank line; end of input here means no more records.
        do {
            pos = getFilePointer();
            lineNo = getLineCount();
            line = readLine();
            if (line == null) {
                return null;
            }
        } while (line.isBlank());
        int n;
        try {
            n = Integer.parseInt(line.trim());
        } catch (NumberFormatException e) {
            throw new MRecordParseException(getPosition(), "Not an XYZ atom count: \"" + line + "\"");
        }
        StringBuilder sb = new StringBuilder(line).append('\n');
        // Reads n + 1 lines, the comment line and n atom lines, so a count of 3 reads 4; at end of
        // input the record stays short.
        for (int i = 0; i <= n && (line = readLine()) != null; i++) {
            sb.append(line).append('\n');
        }
        return new MRecord(pos, getFilePointer(), lineNo, sb.toString(), new MPropertyContainer(), null);
    }

    @Override
    public MRecord skipRecord() throws MRecordParseException, IOException {
        return nextRecord();
    }
}
