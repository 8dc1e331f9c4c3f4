package beldetia.marvin.io.formats;

import beldetia.common.util.IntVector;
import beldetia.common.util.LongVector;
import beldetia.common.util.MProgressMonitor;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecord;
import beldetia.marvin.io.MRecordParseException;
import beldetia.marvin.io.MRecordReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the line-based record readers: reads lines from a {@link MolInputStream}, counts the
 * records and keeps the line where the current record started.
 */
public abstract class AbstractMRecordReader implements MRecordReader {

    private final MolInputStream mis;
    private final String options;
    private int recordCount = 0;
    private int recordStartLine = 0;

    /**
     * @param istr the input; a plain stream is wrapped in a {@link MolInputStream}
     * @param opts "format:options" as the importer passes it, or null
     * @throws IOException if the stream cannot be read
     */
    protected AbstractMRecordReader(InputStream istr, String opts) throws IOException {
        this.mis = istr instanceof MolInputStream ? (MolInputStream) istr : new MolInputStream(istr, "");
        this.options = opts;
    }

    @Override
    public void setProgressMonitor(MProgressMonitor progressMonitor) {
        // line-based readers report no progress
    }

    /**
     * @return the options given at construction
     */
    @Override
    public String getOptions() {
        return options;
    }

    /**
     * @return the next line, or null at the end of the input
     */
    protected String readLine() throws IOException {
        return mis.readLine();
    }

    /**
     * Pushes back the line read last, so the next readLine returns it again.
     */
    protected void putBackLine() throws IOException {
        mis.putBackLine();
    }

    /**
     * Appends a line and a newline to the record text; does nothing for a null buffer (skipping).
     */
    protected void appendLine(StringBuffer sb, String line) {
        if (sb != null) {
            sb.append(line).append('\n');
        }
    }

    /**
     * Closes the current record and starts the next one.
     * @param skip true if the record was skipped
     * @return the first and the last line number of the record (1-based), or null when skipping
     */
    protected int[] endRecord(boolean skip) {
        int start = recordStartLine;
        recordStartLine = getLineCount();
        ++recordCount;
        return skip ? null : new int[] {start + 1, recordStartLine};
    }

    /**
     * @return the position of the record being read, for error messages
     */
    protected MRecordReader.Position getPosition() {
        return new MRecordReader.Position(recordCount + 1, getLineCount());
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
        recordStartLine = lineCount;
    }

    @Override
    public boolean isPropertyRecord() {
        return false;
    }

    @Deprecated
    @Override
    public LongVector detectRecordPositions(IntVector lineNumbersOut) throws MolFormatException {
        LongVector positions = new LongVector();
        try {
            while (true) {
                long p = getFilePointer();
                int l = getLineCount();
                MRecord r = skipRecord();
                if (r == null) {
                    break;
                }
                positions.add(p);
                if (lineNumbersOut != null) {
                    lineNumbersOut.add(l);
                }
            }
        } catch (MRecordParseException | IOException e) {
            throw new MolFormatException(e.getMessage(), e);
        }
        return positions;
    }
}
