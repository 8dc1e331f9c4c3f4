package beldetia.marvin.io.formats.cml;

import beldetia.marvin.io.MRecord;
import beldetia.struc.MPropertyContainer;

import java.io.ByteArrayOutputStream;

/**
 * The header part of an XML (CML/MRV) input in front of its first record, as grabbed by
 * {@link CMLRecordReader}: its span in the input and its text.
 */
public class MHeader extends MRecord {

    private final int endLineCount;
    private final ByteArrayOutputStream headerStream;

    /**
     * @param start file position of the header
     * @param end file position after the header
     * @param startLine line count at the start
     * @param endLine line count at the end
     * @param headerStream the grabbed header text
     */
    public MHeader(long start, long end, int startLine, int endLine, ByteArrayOutputStream headerStream) {
        super(start, end, startLine, null, new MPropertyContainer(), null);
        this.endLineCount = endLine;
        this.headerStream = headerStream;
    }

    /** @return the grabbed header text */
    public ByteArrayOutputStream getHeaderStream() {
        return headerStream;
    }

    /** @return the header text held as a record string (none for a grabbed header) */
    public String getString() {
        return getMolString();
    }

    /** @return the line count at the end of the header */
    public int getEndLineCount() {
        return endLineCount;
    }
}
