package beldetia.marvin.io;

import beldetia.struc.MPropertyContainer;

import com.beldetia.common.annotations.PublicApi;

/**
 * One raw record of a multi-record file, as an {@link MRecordReader} cuts it out: its text, its
 * position in the file and the properties read with it. The importer sets the format and encoding
 * that {@link MolImportModule#initMolImport(MRecord, String)} reads the text with.
 */
@PublicApi
public class MRecord {

    private final long startPosition;
    private final long endPosition;
    private final int lineNumber;
    private final String molString;
    private final MPropertyContainer propertyContainer;
    private String format = null;
    private String encoding = null;

    /**
     * @param start file position of the first byte of the record
     * @param end file position after the last byte of the record
     * @param lineNumber line count at the start of the record
     * @param molString the text of the record, or null for a skipped record
     * @param props properties read with the record, or null
     * @param lineNumberMap line numbers the reader keeps for the record, or null (not kept)
     */
    public MRecord(long start, long end, int lineNumber, String molString, MPropertyContainer props,
            int[] lineNumberMap) {
        this(start, end, lineNumber, molString, props, lineNumberMap, 0, null);
    }

    /**
     * @param start file position of the first byte of the record
     * @param end file position after the last byte of the record
     * @param lineNumber line count at the start of the record
     * @param molString the text of the record, or null for a skipped record
     * @param props properties read with the record, or null
     * @param lineNumberMap line numbers the reader keeps for the record, or null (not kept)
     * @param flags reader-specific flags (not kept)
     * @param name the name of the record (e.g. molecule title), or null (not kept)
     */
    public MRecord(long start, long end, int lineNumber, String molString, MPropertyContainer props,
            int[] lineNumberMap, int flags, String name) {
        this.startPosition = start;
        this.endPosition = end;
        this.lineNumber = lineNumber;
        this.molString = molString;
        this.propertyContainer = props;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public long getEndPosition() {
        return endPosition;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public String getMolString() {
        return molString;
    }

    public MPropertyContainer getPropertyContainer() {
        return propertyContainer;
    }

    /**
     * @return the format of the record text, e.g. "sdf"
     */
    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * @return the encoding to turn the text back into bytes with, or null for the default
     */
    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
}
