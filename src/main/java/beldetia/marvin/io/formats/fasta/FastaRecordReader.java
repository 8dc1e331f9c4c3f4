package beldetia.marvin.io.formats.fasta;

import beldetia.marvin.io.MRecord;
import beldetia.marvin.io.MRecordParseException;
import beldetia.marvin.io.formats.AbstractMRecordReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a file in FASTA format.
 */
public class FastaRecordReader extends AbstractMRecordReader {

    private String header;
    private String options;

    public FastaRecordReader(InputStream istr, String opts) throws IOException {
        super(istr, opts);
        options = opts;
        // A bare "fasta:" is stored as no options. getOptions prefers the superclass value and
        // falls back to this one only when that value is null or empty.
        if ("fasta:".equals(opts)) {
            options = "";
        }
    }

    @Override
    public String getOptions() {
        String opt = super.getOptions();
        return opt != null && !opt.isEmpty() ? opt : options;
    }

    @Override
    public MRecord nextRecord() throws MRecordParseException, IOException {
        // The record starts at its header line.
        long startpos = getFilePointer();
        StringBuffer sb = new StringBuffer();
        String line = readLine();
        if (line == null) {
            return null;
        }

        if (!line.startsWith(">")) {
            throw new MRecordParseException(getPosition(), "No FASTA comment line found.");
        }
        // Only the latest header is kept, and the next record replaces it. The record text starts
        // with the header line, which FastaImport reads as the defline.
        header = line + "\n";
        sb.append(header);

        readSequence(sb);

        int lineno = getLineCount() - 1;

        long endpos = getFilePointer();
        int[] map = endRecord(false);

        return new MRecord(startpos, endpos, lineno, sb.toString(), null, map);
    }

    private void readSequence(StringBuffer sb) throws IOException {
        String line = null;
        boolean endFound = false;
        while (!endFound) {
            line = readLine();
            // End of input closes the last record without an error. A header with no sequence
            // lines gives empty record text.
            if (line == null) {
                return;
            } else if (line.startsWith(";")) {
                // lines starting with ';' are skipped
                continue;
            } else if (line.startsWith(">")) {
                // header of the next record found
                putBackLine();
                // The header is put back so that the next nextRecord call starts on it.
                endFound = true;
            } else {
                appendLine(sb, line);
            }
        }
    }

    /**
     * Skipping costs as much as reading, and it also replaces the stored header.
     */
    @Override
    public MRecord skipRecord() throws MRecordParseException, IOException {
        // skipping reads the whole record
        return nextRecord();
    }

    public String getHeaderAsString() {
        return header;
    }
}
