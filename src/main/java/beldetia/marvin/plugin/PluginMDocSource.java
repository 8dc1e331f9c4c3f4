package beldetia.marvin.plugin;

import beldetia.common.util.MProgressMonitor;
import beldetia.license.LicenseException;
import beldetia.marvin.io.MDocSource;
import beldetia.struc.MDocument;

import com.beldetia.common.annotations.PublicApi;

import java.io.IOException;
import java.util.Iterator;

@PublicApi
public class PluginMDocSource extends MDocSource {
	/**
	 * The iterator must yield MDocument elements, because any other element fails the cast and is
	 * reported as an IOException.
	 */
	private Iterator iterator = null;
	private int maxCount = 0;
	private int currentCount = 0;

	/**
	 * Creates a document source reading documents from the given iterator,
	 * at most {@code maxCount} of them ({@code -1} means no limit).
	 */
	public PluginMDocSource(Iterator iterator, int maxCount) {
		this.iterator = iterator;
		this.maxCount = maxCount;
	}

	/**
	 * Set a new limit on records
	 * @param max new limit
	 */
	@Override
	public void limitRecordCount(int max) {
		// -1 means unlimited, and otherwise a new limit can only lower the current one. For
		// example, 10 followed by 20 stays 10.
		maxCount = maxCount == -1 ? max : Math.min(maxCount, max);
	}

	/**
	 * Returns the next document, or null if there are no more or the limit is reached.
	 */
	@Override
	public MDocument nextDoc() throws IOException {
		if (iterator.hasNext() && (maxCount == -1 || currentCount < maxCount)) {
			// The counter rises before next(), so an element that fails still counts toward the
			// limit and the record count.
			++currentCount;
			try {
				return (MDocument)iterator.next();
			} catch (LicenseException e) {
				// Only the license message is kept, while other failures keep the original as the
				// cause.
				throw new IOException(e.getMessage());
			} catch (Throwable e) {
				throw new IOException(e);
			}
		}
		return null;
	}

	@Override
	public boolean skipRecord() throws IOException {
		nextDoc();
		// Reflects the iterator alone and ignores maxCount.
		return iterator.hasNext();
	}

	@Override
	public boolean isRewindable() {
		return false;
	}

	@Override
	public void seekRecord(int index, MProgressMonitor m) throws IOException {
		/* Not supported, does nothing */
	}

	@Override
	protected void seekVisitedRecord(int index) throws IOException {
		/* Not supported, does nothing */
	}

	@Override
	public boolean isEndReached() {
		// Ignores maxCount, so this can be false after the limit is reached.
		return !iterator.hasNext();
	}

	@Override
	public int getRecordCount() {
		return currentCount;
	}

	@Override
	public int getRecordCountMax() {
		return maxCount;
	}

	@Override
	public int estimateNumRecords() {
		// Returns -1 for an unlimited source, not a real count.
		return maxCount;
	}
}
