package beldetia.marvin.io;

import beldetia.common.util.IntVector;
import beldetia.common.util.LongVector;
import beldetia.common.util.MProgressMonitor;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;

import com.beldetia.common.annotations.PublicApi;
import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.io.IOException;

/**
 * Interface that provides {@link MRecord}s from the input to the importers.
 */
@PublicApi
public interface MRecordReader {

    /**
     * Takes account of the progress in reading.
     */
    void setProgressMonitor(MProgressMonitor progressMonitor);

    /**
     * @return The next record from the source. If there is none, returns {@code null}.
     * @throws MRecordParseException if the source contains an invalid record.
     * @throws IOException if there is a problem reading the source.
     */
    MRecord nextRecord() throws MRecordParseException, IOException;

    /**
     * Skips reading the record and the line into the buffer.
     * @throws MRecordParseException if the source contains an invalid record.
     * @throws IOException if there is a problem reading the source.
     */
    MRecord skipRecord() throws MRecordParseException, IOException;

    /**
     * Returns the name of the recognized format.
     */
    String getRecognizedFormat();

    /**
     * Returns the definition of the file's header which is used in place of a file version identifier.
     * This should be called after reading any records from the stream.<br>
     * @return the header of the file if any, {@code null} otherwise.
     */
    String getHeaderAsString();

    /**
     * Returns the definition of the file's footer which is used in place of a file version identifier.
     * This should be called after reading all records from the stream.<br>
     * @return the footer of the file if any, {@code null} otherwise.
     */
    String getFooterAsString();

    /**
     * Returns the format options
     * @return the option string or {@code null} if no options open.
     */
    String getOptions();

    /**
     * Closes I/O resources associated with this object.
     * Invoking {@link #nextRecord()} and {@link #skipRecord()}
     * after closing will result in an exception.
     * @throws IOException if an I/O error occurs.
     */
    void close() throws IOException;

    /**
     * Returns the encapsulated reader.
     */
    MRecordReader getEncapsulatedReader();

    /**
     * Returns the MInputStream object or {@code null} if an input stream is not used.
     */
    MolInputStream getMolInputStream();

    /**
     * Returns the current file pointer.
     */
    long getFilePointer();

    /**
     * Returns the number of lines read from the file.
     */
    int getLineCount();

    /**
     * Returns true if the format reader supports record position detection.
     */
    boolean isSeekable();

    /**
     * Sets the current record number and line number value for file position detection.
     * @param filePointer file position
     * @param number record number
     * @param lineCount line count
     * @throws IOException in the case of an error.
     */
    void seek(long filePointer, int number, int lineCount) throws IOException;


    /**
     * Returns true if the format which is read by this instance is a separate entity.
     */
    boolean isPropertyRecord();

    /**
     * Detects the locations of records, charCount and line positions (optional) of the records.
     * <br>
     * <p>
     * Note: this method do not preserve state.
     * </p>
     * @param lineNumbersOut vector of record ordinals in the stream.
     * @return the record positions in the stream.
     * @throws MolFormatException in the case of an error
     * @deprecated Remove from API.  Warning this method do not guarantee that the reader will work afterwards.
     */
    @Deprecated
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    LongVector detectRecordPositions(IntVector lineNumbersOut)
            throws MolFormatException;

    /**
     * An imprecise position of the imported record, consisting of a record number and a line number, usually for marking the position
     * of an erroneous record.
     */
    class Position {

        private final int recordNumber;
        private final int lineNumber;

        public Position(int recordNumber, int lineNumber) {
            this.recordNumber = recordNumber;
            this.lineNumber = lineNumber;
        }

        public int getRecordNumber() {
            return recordNumber;
        }

        public int getLineNumber() {
            return lineNumber;
        }

        @Override
        public String toString() {
            return "line " + lineNumber + " [record " + recordNumber + "]";
        }
    }
}
