package beldetia.marvin.io.formats;

import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecord;
import beldetia.marvin.io.MRecordParseException;
import beldetia.struc.MPropertyContainer;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Splits a text input into records by marker lines: a record starts at a line that the start
 * pattern finds (the lines before the first one belong to the first record) and ends after a line
 * that the end pattern finds. Without patterns the whole input is one record.
 */
public class DelimitedRecordReader extends AbstractMRecordReader {

    private final Pattern start;
    private final Pattern end;

    /**
     * @param mis the input
     * @param opts the format options, kept for {@link #getOptions()}
     * @param start the pattern of the first line of a record, or null
     * @param end the pattern of the last line of a record, or null
     */
    public DelimitedRecordReader(MolInputStream mis, String opts, Pattern start, Pattern end) throws IOException {
        super(mis, opts);
        this.start = start;
        this.end = end;
    }

    @Override
    public MRecord nextRecord() throws MRecordParseException, IOException {
        long pos = getFilePointer();
        int lineNo = getLineCount();
        StringBuilder sb = new StringBuilder();
        boolean started = false;
        boolean blank = true;
        String line;
        while ((line = readLine()) != null) {
            if (start != null && start.matcher(line).find()) {
                if (started) {
                    putBackLine();
                    break;
                }
                started = true;
            }
            sb.append(line).append('\n');
            blank &= line.trim().isEmpty();
            if (end != null && end.matcher(line).find()) {
                break;
            }
        }
        return blank ? null : new MRecord(pos, getFilePointer(), lineNo, sb.toString(), new MPropertyContainer(), null);
    }

    @Override
    public MRecord skipRecord() throws MRecordParseException, IOException {
        return nextRecord();
    }
}
