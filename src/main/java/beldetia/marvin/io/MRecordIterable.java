/*
 * Adapts an MRecordImporter's record reader to a Java Iterable: each step asks the reader for one
 * record, the first null ends iteration, and parse or I/O failures surface as
 * IllegalStateException.
 */
package beldetia.marvin.io;

import beldetia.common.util.AbstractIterator;

import java.io.IOException;
import java.util.Iterator;

class MRecordIterable implements Iterable<MRecord> {

    private final MRecordImporter mrImporter;

    MRecordIterable(MRecordImporter mRecordImporter) {
        this.mrImporter = mRecordImporter;
    }

    @Override
    public Iterator<MRecord> iterator() {
        return new AbstractIterator<MRecord>() {
            @Override
            protected MRecord computeNext() {
                try {
                    MRecord nextRecord = mrImporter.getRecordReader().nextRecord();
                    if (nextRecord != null) {
                        return nextRecord;
                    }
                    return endOfData();
                } catch (MRecordParseException | IOException ex) {
                    // Wrapped because Iterator methods cannot throw checked exceptions; the cause
                    // keeps the parse position or I/O error.
                    throw new IllegalStateException("Cannot import record", ex);
                }
            }
        };
    }
}
