/*
 * Splits a stream of text lines into one string per record, according to the record format of each
 * constant. By default segments wraps nextSegment in an iterator, and each call to next reads
 * lines until that format's end marker. MOL2 supplies its own iterator, because a record only ends
 * when the next record's header is read. SMILES passes the lines through unchanged.
 */
package beldetia.util.segmenter;

import beldetia.common.util.AbstractIterator;

import java.util.Iterator;

enum Segmenters implements Segmenter {
    MOL {
        @Override
        public String cxnFormatName() {
            return "mol";
        }

        @Override
        public String nextSegment(Iterator<String> lines) {
            StringBuilder sb = new StringBuilder();
            // The terminating line is kept, each line gets a '\n', and a last record with no
            // marker is returned as far as it goes.
            while (lines.hasNext()) {
                String line = lines.next();
                sb.append(line).append('\n');
                if ("M  END".equals(line.trim())) {
                    break;
                }
            }
            return sb.toString();
        }
    },
    MOL2 {
        private static final String SEPARATOR = "@<TRIPOS>MOLECULE";

        @Override
        public String cxnFormatName() {
            return "mol2";
        }

        @Override
        public String nextSegment(Iterator<String> lines) {
            throw new UnsupportedOperationException(
                    "Tripos MOL2 format can not be segmented without look ahead.");
        }

        @Override
        public Iterator<String> segments(final Iterator<String> lines) {
            // Example: header, a, header, b gives the record header and a, then header and b, and
            // then the end of the data.
            return new AbstractIterator<>() {
                // The separator line of the next record, already read by the previous call
                private boolean separatorConsumed = false;

                @Override
                protected String computeNext() {
                    // The iteration only ends when no lines are left and no header is pending from
                    // the previous record.
                    if (!lines.hasNext() && !separatorConsumed) {
                        return endOfData();
                    }
                    StringBuilder sb = new StringBuilder();
                    int mcct = 0;
                    // The header read by the previous call belongs to this record, so it is
                    // written first and counted.
                    if (separatorConsumed) {
                        sb.append(SEPARATOR).append('\n');
                        mcct = 1;
                        separatorConsumed = false;
                    }
                    while (lines.hasNext()) {
                        String line = lines.next();
                        // The first matching header belongs to the current record, and the second
                        // one ends it. Lines are compared exactly, without the trimming done by
                        // MOL and SDF.
                        if (SEPARATOR.equals(line) && ++mcct == 2) {
                            separatorConsumed = true;
                            break;
                        }
                        sb.append(line).append('\n');

                    }
                    return sb.toString();
                }
            };
        }
    },
    SDF {
        @Override
        public String cxnFormatName() {
            return "sdf";
        }

        @Override
        public String nextSegment(Iterator<String> lines) {
            StringBuilder sb = new StringBuilder();
            while (lines.hasNext()) {
                String line = lines.next();
                sb.append(line).append('\n');
                if ("$$$$".equals(line.trim())) {
                    break;
                }
            }
            return sb.toString();
        }
    },
    SMILES {
        @Override
        public String cxnFormatName() {
            return "smiles";
        }

        @Override
        public String nextSegment(Iterator<String> lines) {
            return lines.next();
        }

        @Override
        public Iterator<String> segments(Iterator<String> lines) {
            // Each line is already one record, so the caller gets the same iterator.
            return lines;
        }
    };

    @Override
    public Iterator<String> segments(final Iterator<String> lines) {
        return new Iterator<>() {

            @Override
            public boolean hasNext() {
                // Any line left counts as another record, so next always reads at least one line.
                return lines.hasNext();
            }

            @Override
            public String next() {
                return nextSegment(lines);
            }
        };
    }

    /**
     * The default iterator calls this. MOL2 throws here, so it relies on its own segments.
     */
    abstract String nextSegment(Iterator<String> lines)
            throws UnsupportedOperationException;
}
