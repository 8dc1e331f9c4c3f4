package beldetia.util.config;

import beldetia.common.util.CLQ;
import beldetia.formats.MolExporter;
import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reading and writing of molecules for the command-line tools. A molecule argument is a file name
 * when such a file exists, otherwise the molecule itself as text (e.g. SMILES).
 */
public class ConfigTools {

    /** Property that marks a molecule standing for one that could not be read; holds the error. */
    private static final String READ_ERROR_PROPERTY = "beldetia.util.config.ReadError";

    protected ConfigTools() {
    }

    /**
     * @param s a file name or a molecule as text
     * @param queryMode whether the molecule is read as a query
     * @return an importer reading the file or the text
     */
    private static MolImporter createImporter(String s, boolean queryMode) throws IOException {
        File f = new File(s);
        MolImporter mi = f.isFile() ? new MolImporter(f)
                : new MolImporter(new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8)));
        mi.setQueryMode(queryMode);
        return mi;
    }

    /**
     * @param s a query file name or a query molecule as text
     * @return an importer reading the queries in query mode
     */
    public static MolImporter getQueryMolImporter(String s) throws IOException {
        return createImporter(s, true);
    }

    /**
     * @param clq the command line; the arguments that no option took are the targets
     * @return an importer for each target file or text, or one reading standard input when no
     * target is given
     */
    public static MolImporter[] getTargetMolImporters(CLQ clq) throws IOException {
        String[] args = clq.getRemainingArgs();
        if (args.length == 0) {
            return new MolImporter[] {new MolImporter(System.in)};
        }
        MolImporter[] importers = new MolImporter[args.length];
        for (int i = 0; i < args.length; i++) {
            importers[i] = createImporter(args[i], false);
        }
        return importers;
    }

    /**
     * Reads the first query molecule of a file or text.
     *
     * @param s a query file name, relative to <code>dir</code> if that is given, or a query as
     * text
     * @param format the input format, or null to recognize it
     * @param dir the directory of relative file names, or null
     * @return the query molecule
     * @throws IOException if no molecule can be read
     */
    public static Molecule getQueryMolecule(String s, String format, String dir) throws IOException {
        String path = s;
        if (dir != null && !new File(s).isAbsolute() && new File(dir, s).isFile()) {
            path = new File(dir, s).getPath();
        }
        MolImporter mi;
        if (format == null) {
            mi = createImporter(path, true);
        } else {
            File f = new File(path);
            mi = f.isFile() ? new MolImporter(f, format)
                    : new MolImporter(new ByteArrayInputStream(path.getBytes(StandardCharsets.UTF_8)), format, null);
            mi.setQueryMode(true);
        }
        try {
            return readFirst(mi, s);
        } finally {
            mi.close();
        }
    }

    /**
     * Reads the first molecule of a file or text.
     *
     * @param s a file name or a molecule as text
     * @return the molecule
     * @throws IOException if no molecule can be read
     */
    public static Molecule getTargetMolecule(String s) throws IOException {
        MolImporter mi = createImporter(s, false);
        try {
            return readFirst(mi, s);
        } finally {
            mi.close();
        }
    }

    private static Molecule readFirst(MolImporter mi, String s) throws IOException {
        Molecule mol = mi.read();
        if (mol == null) {
            throw new IOException("No molecule in " + s);
        }
        return mol;
    }

    /**
     * Reads the next molecule.
     *
     * @param mi the importer
     * @param ignoreError if true, a molecule that cannot be read is returned as an empty molecule
     * marked with the error (see {@link #isReadErrorMol(Molecule)}), and reading can go on
     * @return the molecule, or null at the end of the input
     * @throws IOException on a read error, unless <code>ignoreError</code> is set
     */
    public static Molecule readMol(MolImporter mi, boolean ignoreError) throws IOException {
        try {
            return mi.read();
        } catch (IOException e) {
            if (!ignoreError) {
                throw e;
            }
            Molecule mol = new Molecule();
            mol.setPropertyObject(READ_ERROR_PROPERTY, String.valueOf(e.getMessage()));
            return mol;
        }
    }

    /**
     * @return whether the molecule stands for one that {@link #readMol(MolImporter, boolean)} could
     * not read
     */
    public static boolean isReadErrorMol(Molecule mol) {
        return mol.getPropertyObject(READ_ERROR_PROPERTY) != null;
    }

    /**
     * @return the read error of a molecule returned by {@link #readMol(MolImporter, boolean)}, or
     * null
     */
    public static String getReadErrorMessage(Molecule mol) {
        return (String) mol.getPropertyObject(READ_ERROR_PROPERTY);
    }

    /**
     * Writes a molecule.
     *
     * @param ignoreError if true, a write error is reported on standard error and writing goes on
     * @throws IOException on a write error, unless <code>ignoreError</code> is set
     */
    public static void writeMol(Molecule mol, MolExporter exporter, boolean ignoreError) throws IOException {
        try {
            exporter.write(mol);
        } catch (IOException e) {
            if (!ignoreError) {
                throw e;
            }
            System.err.println("Cannot write molecule: " + e.getMessage());
        }
    }

    /**
     * Reads the whole text and closes the reader.
     *
     * @return the text
     */
    public static String getContent(BufferedReader reader) throws IOException {
        try (BufferedReader r = reader) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            while ((n = r.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
            return sb.toString();
        }
    }
}
