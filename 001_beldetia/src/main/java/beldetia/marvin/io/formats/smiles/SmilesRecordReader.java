package beldetia.marvin.io.formats.smiles;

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
 * Splits SMILES, SMARTS, CXSMILES and CXSMARTS files into records: each non-blank line is one.
 */
public class SmilesRecordReader implements MRecordReader {

    private final MolInputStream mis;
    private final String options;
    private int recordCount = 0;

    public SmilesRecordReader(MolInputStream mis, String opts) throws IOException {
        this.mis = mis;
        this.options = opts;
    }

    @Override
    public void setProgressMonitor(MProgressMonitor progressMonitor) {
        // records are single lines: nothing to report
    }

    @Override
    public MRecord nextRecord() throws MRecordParseException, IOException {
        String line;
        long start;
        int lineNo;
        do {
            start = mis.getFilePointer();
            lineNo = mis.getLineCount();
            line = mis.readLine();
            if (line == null) {
                return null;
            }
        } while (line.trim().isEmpty());
        ++recordCount;
        return new MRecord(start, mis.getFilePointer(), lineNo, line.trim() + "\n", new MPropertyContainer(), null);
    }

    @Override
    public MRecord skipRecord() throws MRecordParseException, IOException {
        return nextRecord();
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
                long p;
                int l;
                String s;
                do {
                    p = mis.getFilePointer();
                    l = mis.getLineCount();
                    s = mis.readLine();
                } while (s != null && s.trim().isEmpty());
                if (s == null) {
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
