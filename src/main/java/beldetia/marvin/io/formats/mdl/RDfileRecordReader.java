package beldetia.marvin.io.formats.mdl;

import beldetia.formats.MolInputStream;

import java.io.IOException;

/**
 * Splits an MDL RDfile into records. The header ({@code $RDFILE}, {@code $DATM}) is kept apart;
 * each record starts after a {@code $MFMT} (molecule) or {@code $RFMT} (reaction) line and holds
 * the molfile or RXN file with its {@code $DTYPE}/{@code $DATUM} data lines.
 */
public class RDfileRecordReader extends MolRecordReader {

    private String header = null;

    public RDfileRecordReader(MolInputStream mis, String opts) throws IOException {
        super(mis, opts);
    }

    @Override
    protected String readRecordText() throws IOException {
        String line;
        if (header == null) {
            StringBuilder h = new StringBuilder();
            while ((line = readLine()) != null && !isRecordStart(line)) {
                h.append(line).append('\n');
            }
            header = h.toString();
            if (line == null) {
                return null;
            }
        }
        StringBuilder sb = new StringBuilder();
        boolean blank = true;
        while ((line = readLine()) != null) {
            if (isRecordStart(line)) {
                break;
            }
            blank &= line.trim().isEmpty();
            sb.append(line).append('\n');
        }
        return blank ? null : sb.toString();
    }

    private static boolean isRecordStart(String line) {
        return line.startsWith("$MFMT") || line.startsWith("$RFMT");
    }

    @Override
    public String getHeaderAsString() {
        return header;
    }
}
