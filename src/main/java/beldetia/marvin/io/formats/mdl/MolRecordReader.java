package beldetia.marvin.io.formats.mdl;

import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecord;
import beldetia.marvin.io.MRecordParseException;
import beldetia.marvin.io.formats.AbstractMRecordReader;
import beldetia.struc.MPropertyContainer;

import java.io.IOException;

/**
 * Splits MDL molfiles, SDfiles and RXN files into records: an SDfile record ends with a
 * {@code $$$$} line, a molfile or RXN file is one record.
 */
public class MolRecordReader extends AbstractMRecordReader {

    /** The record separator line of SDfiles. */
    protected static final String SD_SEPARATOR = "$$$$";

    /**
     * Creates a reader over a stream.
     * @param mis the input
     * @param opts the format options, kept for {@link #getOptions()}
     */
    public MolRecordReader(MolInputStream mis, String opts) throws IOException {
        super(mis, opts);
    }

    @Override
    public MRecord nextRecord() throws MRecordParseException, IOException {
        long start = getFilePointer();
        int line = getLineCount();
        String text = readRecordText();
        if (text == null) {
            return null;
        }
        return new MRecord(start, getFilePointer(), line, text, new MPropertyContainer(), null);
    }

    @Override
    public MRecord skipRecord() throws MRecordParseException, IOException {
        return nextRecord();
    }

    /**
     * Reads the lines of the next record, up to and without the {@code $$$$} line.
     * @return the record text with its line ends, or null at the end of the input
     */
    protected String readRecordText() throws IOException {
        StringBuilder sb = new StringBuilder();
        boolean blank = true;
        String line;
        while ((line = readLine()) != null) {
            if (line.startsWith(SD_SEPARATOR)) {
                break;
            }
            blank &= line.trim().isEmpty();
            sb.append(line).append('\n');
        }
        return blank ? null : sb.toString();
    }
}
