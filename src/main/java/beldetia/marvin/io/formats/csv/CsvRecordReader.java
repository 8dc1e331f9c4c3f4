package beldetia.marvin.io.formats.csv;

import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecord;
import beldetia.marvin.io.MRecordParseException;
import beldetia.marvin.io.formats.AbstractMRecordReader;
import beldetia.struc.MPropertyContainer;

import java.io.IOException;

/**
 * Splits a CSV table into records: the header line is kept, and each record is the header line
 * followed by one row (a row with an open quote runs on over the next lines); blank rows are skipped.
 */
public class CsvRecordReader extends AbstractMRecordReader {

    private String header;

    public CsvRecordReader(MolInputStream mis, String opts) throws IOException {
        super(mis, opts);
    }

    @Override
    public MRecord nextRecord() throws MRecordParseException, IOException {
        if (header == null && (header = CsvImport.readRow(this::readLine)) == null) {
            return null;
        }
        long pos;
        int lineNo;
        String row;
        do {
            pos = getFilePointer();
            lineNo = getLineCount();
            row = CsvImport.readRow(this::readLine);
        } while (row != null && row.isBlank());
        return row == null ? null : new MRecord(pos, getFilePointer(), lineNo, header + "\n" + row + "\n",
                new MPropertyContainer(), null);
    }

    @Override
    public MRecord skipRecord() throws MRecordParseException, IOException {
        return nextRecord();
    }

    @Override
    public String getHeaderAsString() {
        return header;
    }
}
