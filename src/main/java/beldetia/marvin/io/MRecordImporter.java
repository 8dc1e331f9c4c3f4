package beldetia.marvin.io;

import beldetia.formats.MFileFormat;
import beldetia.formats.MFileFormatUtil;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;

import com.beldetia.common.annotations.PublicApi;

import java.io.IOException;

/**
 * Reads the raw records of a multi-record input with the record reader of its format.
 */
@PublicApi
public class MRecordImporter implements AutoCloseable {

    private final MolInputStream mis;
    private final String format;
    private final MRecordReader recordReader;

    /**
     * @param mis the input
     * @param opts "format:options", ":options" or null; without a format the format of the
     *        stream (recognized or given) is used
     * @throws MolFormatException if the format is unknown or has no record reader
     * @throws IOException if the input cannot be read
     */
    public MRecordImporter(MolInputStream mis, String opts) throws IOException {
        this.mis = mis;
        String[] fo = opts != null ? MFileFormatUtil.splitFormatAndOptions(opts) : new String[] {"", null};
        String fmt = fo[0].isEmpty() ? mis.getFormat() : fo[0];
        MFileFormat f = MFileFormatUtil.getFormat(fmt);
        if (f != null && !f.isImportable() && fmt.indexOf(':') >= 0) {
            // "sdf:V3" and the like are recognized names of an importable base format
            f = MFileFormatUtil.getFormat(MFileFormatUtil.splitFormatAndOptions(fmt)[0]);
        }
        if (f == null) {
            throw new MolFormatException("Unknown format \"" + fmt + "\"");
        }
        this.format = f.getName();
        String fmtopts = fo[1] != null && !fo[1].isEmpty() ? format + ":" + fo[1] : format;
        this.recordReader = f.createRecordReader(mis, fmtopts);
        if (recordReader == null) {
            throw new MolFormatException("The \"" + format + "\" format has no record reader");
        }
    }

    /**
     * @return the reader of the records
     */
    public MRecordReader getRecordReader() {
        return recordReader;
    }

    /**
     * @return the name of the format the records are read in
     */
    public String getFormat() {
        return format;
    }

    /**
     * Reads the next record and sets its format and encoding.
     * @return the record, or null at the end of the input
     * @throws MolFormatException if the record cannot be parsed
     * @throws IOException if the input cannot be read
     */
    public MRecord nextRecord() throws IOException {
        MRecord r;
        try {
            r = recordReader.nextRecord();
        } catch (MRecordParseException e) {
            throw new MolFormatException(e.getMessage(), e);
        }
        if (r != null) {
            r.setFormat(format);
            r.setEncoding(mis.getEncoding() != null ? mis.getEncoding().name() : null);
        }
        return r;
    }

    @Override
    public void close() throws IOException {
        recordReader.close();
    }
}
