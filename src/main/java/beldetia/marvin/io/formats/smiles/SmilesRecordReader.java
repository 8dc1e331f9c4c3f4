/*
 * Splits a line-based input into records, one per non-blank line, skipping blank lines. Each
 * record holds the kept line's start and end file offsets, its line number and its trimmed text
 * ending in a newline. Skipping a record reads and builds it the same way.
 */
package beldetia.marvin.io.formats.smiles;

import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecord;
import beldetia.marvin.io.MRecordParseException;
import beldetia.marvin.io.formats.AbstractMRecordReader;
import beldetia.struc.MPropertyContainer;

import java.io.IOException;

/**
 * Splits SMILES, SMARTS, CXSMILES and CXSMARTS files into records: each non-blank line is one.
 */
public class SmilesRecordReader extends AbstractMRecordReader {

    public SmilesRecordReader(MolInputStream mis, String opts) throws IOException {
        super(mis, opts);
    }

    @Override
    public MRecord nextRecord() throws MRecordParseException, IOException {
        String line;
        long start;
        int lineNo;
        // The offset and line count are taken again before each read, so the record starts at its
        // own line and not at any blank lines before it.
        do {
            start = getFilePointer();
            lineNo = getLineCount();
            line = readLine();
            if (line == null) {
                // End of input, even after only blank lines, means no more records.
                return null;
            }
        } while (line.trim().isEmpty());
        return new MRecord(start, getFilePointer(), lineNo, line.trim() + "\n", new MPropertyContainer(), null);
    }

    @Override
    public MRecord skipRecord() throws MRecordParseException, IOException {
        return nextRecord();
    }
}
