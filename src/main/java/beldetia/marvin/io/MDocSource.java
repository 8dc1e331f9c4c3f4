package beldetia.marvin.io;

import beldetia.common.util.MProgressMonitor;
import beldetia.struc.MDocument;

import com.beldetia.common.annotations.PublicApi;

import java.io.IOException;

/**
 * A source of documents read one record at a time.
 */
@PublicApi
public abstract class MDocSource {

    /**
     * @return the next document, or null at the end
     * @throws IOException if the record cannot be read
     */
    public abstract MDocument nextDoc() throws IOException;

    /**
     * Skips a record.
     * @return true if another record remains
     * @throws IOException if the record cannot be read
     */
    public abstract boolean skipRecord() throws IOException;

    /**
     * @return true if {@link #seekRecord} can go back
     */
    public abstract boolean isRewindable();

    /**
     * Moves to record k.
     * @param k record index
     * @param pmon progress monitor or null
     * @throws IOException if the records cannot be read
     */
    public abstract void seekRecord(int k, MProgressMonitor pmon) throws IOException;

    /**
     * Moves to an already visited record.
     * @param k record index
     * @throws IOException if the records cannot be read
     */
    protected abstract void seekVisitedRecord(int k) throws IOException;

    /**
     * @return true if the number of records is known
     */
    public abstract boolean isEndReached();

    /**
     * @return the number of records read so far
     */
    public abstract int getRecordCount();

    /**
     * @return the largest record count seen
     */
    public abstract int getRecordCountMax();

    /**
     * @return the estimated number of records
     */
    public abstract int estimateNumRecords();

    /**
     * Limits the number of records read. The base class ignores the limit.
     * @param max the largest number of records, -1 for no limit
     */
    public void limitRecordCount(int max) {
    }
}
