package beldetia.formats;

import beldetia.marvin.io.MRecord;
import beldetia.marvin.io.MRecordParseException;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolImportModule;
import beldetia.marvin.io.SeekableInputStream;
import beldetia.struc.MDocument;
import beldetia.struc.Molecule;
import beldetia.util.iterator.MoleculeIterator;

import com.beldetia.common.annotations.PublicApi;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.NoSuchElementException;
import java.util.zip.GZIPInputStream;

/**
 * Reads molecules from a file, stream or string in any registered format
 * ({@link MFileFormat}). The format is given as "format:options", or recognized from the input
 * by {@link MolInputStream}.
 * <p>
 * A format with a record reader is read record by record: each record's text goes to the import
 * module of the format. A format without one is read by its import module from the stream.
 * Gzip and base64 inputs are unpacked and recognized again.
 */
@PublicApi
public class MolImporter implements AutoCloseable {

    private MolInputStream mis;
    private final String path;
    private String format;
    private String options;
    private MolImportModule importModule = null;
    private MRecordReader recordReader = null;
    private ObjectInputStream objectInputStream = null;
    private boolean streamInitialized = false;
    private boolean queryMode = false;
    private String grabbedMoleculeString = null;
    private int recordCount = 0;

    /**
     * Reads a file, recognizing its format.
     * @param filename the file name
     * @throws IOException if the file cannot be read or its format is not recognized
     */
    public MolImporter(String filename) throws IOException {
        this(new File(filename), null);
    }

    /**
     * Reads a file, recognizing its format.
     * @param file the file
     * @throws IOException if the file cannot be read or its format is not recognized
     */
    public MolImporter(File file) throws IOException {
        this(file, null);
    }

    /**
     * Reads a file.
     * @param file the file
     * @param opts "format:options", or null to recognize the format
     * @throws IOException if the file cannot be read or its format is not recognized
     */
    public MolImporter(File file, String opts) throws IOException {
        this(new SeekableInputStream(file), opts, null, file.getPath());
    }

    /**
     * Reads a stream, recognizing its format.
     * @param is the input
     * @throws IOException if the input cannot be read or its format is not recognized
     */
    public MolImporter(InputStream is) throws IOException {
        this(is, null, null, null);
    }

    /**
     * Reads a stream.
     * @param is the input
     * @param opts "format:options", or null to recognize the format
     * @throws IOException if the input cannot be read or its format is not recognized
     */
    public MolImporter(InputStream is, String opts) throws IOException {
        this(is, opts, null, null);
    }

    /**
     * Reads a stream.
     * @param is the input
     * @param opts "format:options", or null to recognize the format
     * @param enc the character encoding, or null to detect it
     * @throws IOException if the input cannot be read or its format is not recognized
     */
    public MolImporter(InputStream is, String opts, String enc) throws IOException {
        this(is, opts, enc, null);
    }

    private MolImporter(InputStream is, String opts, String enc, String path) throws IOException {
        this.path = path;
        String[] fo = splitOptions(opts);
        try {
            if (is instanceof MolInputStream m) {
                mis = m;
            } else {
                mis = new MolInputStream(is, fo[0], enc, path);
            }
            init(fo[0] != null ? fo[0] : mis.getFormat(), fo[1]);
        } catch (IOException | RuntimeException e) {
            is.close();
            throw e;
        }
    }

    private static String[] splitOptions(String opts) {
        if (opts == null) {
            return new String[] {null, null};
        }
        String[] fo = MFileFormatUtil.splitFormatAndOptions(opts);
        return new String[] {fo[0].isEmpty() ? null : fo[0], fo[1] == null || fo[1].isEmpty() ? null : fo[1]};
    }

    private void init(String fmt, String opts) throws IOException {
        options = opts;
        // unpack compressed and encoded inputs, and recognize what is inside
        while ("gzip".equals(fmt) || "base64".equals(fmt)) {
            InputStream inner;
            if (fmt.equals("gzip")) {
                inner = new GZIPInputStream(mis);
            } else {
                byte[] data = mis.readAllBytes();
                inner = new ByteArrayInputStream(Base64.getMimeDecoder().decode(
                        new String(data, StandardCharsets.US_ASCII).trim()));
            }
            mis = new MolInputStream(inner, null, null, path);
            fmt = mis.getFormat();
        }
        if ("beldetia.struc.Molecule".equals(fmt)) {
            format = fmt;
            objectInputStream = new ObjectInputStream(mis);
            objectInputStream.setObjectInputFilter(
                    ObjectInputFilter.Config.createFilter("beldetia.**;com.beldetia.**;java.**;!*"));
            return;
        }
        MFileFormat f = MFileFormatUtil.getFormat(fmt);
        if (f != null && !f.isImportable() && fmt.indexOf(':') >= 0) {
            // recognized sub-format names like "sdf:V3" are read by the base format
            f = MFileFormatUtil.getFormat(MFileFormatUtil.splitFormatAndOptions(fmt)[0]);
        }
        if (f == null || !f.isImportable()) {
            throw new MolFormatException("Cannot import \"" + fmt + "\" format.");
        }
        format = f.getName();
        mis.setFormat(format);
        importModule = f.createImportModule();
        if (options != null) {
            try {
                importModule.setOptions(options);
            } catch (IllegalArgumentException e) {
                throw new MolFormatException(e.getMessage(), e);
            }
        }
        // a format whose service gives no reader is read from the stream
        recordReader = f.createRecordReader(mis, options != null ? format + ":" + options : format);
    }

    /**
     * Imports a molecule from a string, recognizing its format.
     * @param s the molecule source
     * @return the first molecule, or null if there is none
     * @throws MolFormatException if the format is not recognized or the text cannot be read
     */
    public static Molecule importMol(String s) throws MolFormatException {
        return importMol(s, null);
    }

    /**
     * Imports a molecule from a string.
     * @param s the molecule source
     * @param opts "format:options", or null to recognize the format
     * @return the first molecule, or null if there is none
     * @throws MolFormatException if the format is not recognized or the text cannot be read
     */
    public static Molecule importMol(String s, String opts) throws MolFormatException {
        try {
            return importMol(new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8)), opts, "UTF-8");
        } catch (MolFormatException e) {
            throw e;
        } catch (IOException e) {
            throw new MolFormatException(e.getMessage(), e);
        }
    }

    /**
     * Imports the first molecule of a stream and closes the stream.
     * @param is the input
     * @param opts "format:options", or null to recognize the format
     * @param enc the character encoding, or null to detect it
     * @return the first molecule, or null if there is none
     * @throws IOException if the input cannot be read as a molecule
     */
    public static Molecule importMol(InputStream is, String opts, String enc) throws IOException {
        try (MolImporter mi = new MolImporter(is, opts, enc)) {
            return mi.read();
        }
    }

    /**
     * Imports a document in the "mrv" format.
     * @param s the document source
     * @return the document of the first molecule
     * @throws MolFormatException if the text cannot be read
     */
    public static MDocument parseMRV(String s) throws MolFormatException {
        Molecule mol = importMol(s, "mrv");
        if (mol == null) {
            return null;
        }
        MDocument doc = mol.getDocument();
        return doc != null ? doc : new MDocument(mol);
    }

    /**
     * Reads the next molecule.
     * @return the molecule, or null at the end of the input
     * @throws MolFormatException if the next record cannot be read as a molecule
     * @throws IOException if the input cannot be read
     */
    public Molecule read() throws IOException {
        if (objectInputStream != null) {
            try {
                return (Molecule) objectInputStream.readObject();
            } catch (EOFException e) {
                return null;
            } catch (ClassNotFoundException | ClassCastException e) {
                throw new MolFormatException("Cannot read serialized molecule", e);
            }
        }
        try {
            Molecule mol;
            if (recordReader != null) {
                MRecord rec;
                try {
                    rec = recordReader.nextRecord();
                } catch (MRecordParseException e) {
                    throw new MolFormatException(e.getMessage(), e);
                }
                if (rec == null) {
                    return null;
                }
                rec.setFormat(importFormat());
                rec.setEncoding(mis.getEncoding() != null ? mis.getEncoding().name() : null);
                grabbedMoleculeString = rec.getMolString();
                importModule.initMolImport(rec, path);
                mol = importModule.createMol();
                if (!importModule.readMol(mol)) {
                    if (rec.getMolString() == null || rec.getMolString().isBlank()) {
                        return null;
                    }
                    throw new MolFormatException("Cannot read record " + (recordCount + 1) + " as " + format);
                }
            } else {
                if (!streamInitialized) {
                    mis.setFormat(importFormat());
                    importModule.initMolImport(mis);
                    streamInitialized = true;
                }
                mol = importModule.createMol();
                if (!importModule.readMol(mol)) {
                    return null;
                }
            }
            ++recordCount;
            return mol;
        } catch (RuntimeException e) {
            throw new MolFormatException("Cannot read record " + (recordCount + 1) + " as " + format + ": "
                    + e.getMessage(), e);
        }
    }

    /**
     * In query mode SMILES inputs are read as SMARTS.
     */
    private String importFormat() {
        if (queryMode && format.equals("smiles")) {
            return "smarts";
        }
        if (queryMode && format.equals("cxsmiles")) {
            return "cxsmarts";
        }
        return format;
    }

    /**
     * @return an iterator over the remaining molecules; a read error ends the iteration and is
     *         kept as its throwable
     */
    public MoleculeIterator getMoleculeIterator() {
        return new MoleculeIterator() {
            private Molecule next = null;
            private boolean done = false;
            private Throwable throwable = null;

            @Override
            public boolean hasNext() {
                if (next == null && !done) {
                    try {
                        next = read();
                    } catch (IOException e) {
                        throwable = e;
                    }
                    done = next == null;
                }
                return next != null;
            }

            @Override
            public Molecule next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                Molecule m = next;
                next = null;
                return m;
            }

            @Override
            public Throwable getThrowable() {
                return throwable;
            }

            @Override
            public double estimateProgress() {
                return done ? 1.0 : 0.0;
            }
        };
    }

    /**
     * @param queryMode true to read SMILES inputs as SMARTS queries
     */
    public void setQueryMode(boolean queryMode) {
        this.queryMode = queryMode;
    }

    /**
     * @return the name of the format read, e.g. "sdf"
     */
    public String getFormat() {
        return format;
    }

    /**
     * @return the import module, or null for serialized molecules
     */
    public MolImportModule getMolImportModule() {
        return importModule;
    }

    /**
     * @return the text of the last record read, or null if the format is not read by records
     */
    public String getGrabbedMoleculeString() {
        return grabbedMoleculeString;
    }

    /**
     * @return the number of molecules read so far
     */
    public int getRecordCount() {
        return recordCount;
    }

    @Override
    public void close() throws IOException {
        if (recordReader != null) {
            recordReader.close();
        }
        mis.close();
    }
}
