package beldetia.marvin.io.formats.mdl;

import beldetia.common.util.IntVector;
import beldetia.common.util.LongVector;
import beldetia.common.util.MProgressMonitor;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecord;
import beldetia.marvin.io.MRecordParseException;
import beldetia.marvin.io.MRecordReader;
import beldetia.struc.MPropertyContainer;

import java.io.IOException;

/**
 * Splits MDL molfiles, SDfiles and RXN files into records: an SDfile record ends with a
 * {@code $$$$} line, a molfile or RXN file is one record.
 */
public class MolRecordReader implements MRecordReader {

    /** The record separator line of SDfiles. */
    protected static final String SD_SEPARATOR = "$$$$";

    protected final MolInputStream mis;
    private final String options;
    protected int recordCount = 0;
    protected MProgressMonitor progressMonitor;

    /**
     * Creates a reader over a stream.
     * @param mis the input
     * @param opts the format options, kept for {@link #getOptions()}
     */
    public MolRecordReader(MolInputStream mis, String opts) throws IOException {
        this.mis = mis;
        this.options = opts;
    }

    @Override
    public void setProgressMonitor(MProgressMonitor progressMonitor) {
        this.progressMonitor = progressMonitor;
    }

    @Override
    public MRecord nextRecord() throws MRecordParseException, IOException {
        long start = mis.getFilePointer();
        int line = mis.getLineCount();
        String text = readRecordText();
        if (text == null) {
            return null;
        }
        ++recordCount;
        return new MRecord(start, mis.getFilePointer(), line, text, new MPropertyContainer(), null);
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
        while ((line = mis.readLine()) != null) {
            if (line.startsWith(SD_SEPARATOR)) {
                break;
            }
            blank &= line.trim().isEmpty();
            sb.append(line).append('\n');
        }
        return blank ? null : sb.toString();
    }

    @Override
    public String getRecognizedFormat() {
        return mis.getFormat();
    }

    @Override
    public String getHeaderAsString() {
        return null;
    }

    @Override
    public String getFooterAsString() {
        return null;
    }

    @Override
    public String getOptions() {
        return options;
    }

    @Override
    public void close() throws IOException {
        mis.close();
    }

    @Override
    public MRecordReader getEncapsulatedReader() {
        return null;
    }

    @Override
    public MolInputStream getMolInputStream() {
        return mis;
    }

    @Override
    public long getFilePointer() {
        return mis.getFilePointer();
    }

    @Override
    public int getLineCount() {
        return mis.getLineCount();
    }

    @Override
    public boolean isSeekable() {
        return mis.isSeekable();
    }

    @Override
    public void seek(long filePointer, int number, int lineCount) throws IOException {
        mis.seek(filePointer, lineCount);
        recordCount = number;
    }

    @Override
    public boolean isPropertyRecord() {
        return false;
    }

    @Override
    @Deprecated
    public LongVector detectRecordPositions(IntVector lineNumbersOut) throws MolFormatException {
        LongVector positions = new LongVector();
        try {
            long start = mis.getFilePointer();
            int line = mis.getLineCount();
            while (true) {
                long p = mis.getFilePointer();
                int l = mis.getLineCount();
                if (readRecordText() == null) {
                    break;
                }
                positions.add(p);
                if (lineNumbersOut != null) {
                    lineNumbersOut.add(l);
                }
            }
            mis.seek(start, line);
        } catch (IOException e) {
            throw new MolFormatException("Cannot detect the record positions", e);
        }
        return positions;
    }
}
