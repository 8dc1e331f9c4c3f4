/*
 * Loads the amino acid dictionary into parallel arrays and vectors held by one instance built when
 * the class initializes. The bundled classpath dictionary is read first, then an optional custom
 * file in the user's dot directory, whose entries are appended after the bundled ones. A failed
 * load leaves every field cleared. The export vectors hold names and SMILES, and getExportMols
 * replaces the SMILES strings with parsed molecules in place on its first call.
 */
package beldetia.marvin.io.formats.peptide;

import beldetia.common.util.DotfileUtil;
import beldetia.marvin.io.formats.smiles.CxsmilesImport;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * @deprecated use {@link AminoAcidMoleculeSource} instead
 */
@Deprecated(forRemoval = true)
@SubjectToRemoval(date = RemovalDate.JAN_01_2026)
public class AminoAcidSource {

    /**
     * The leading slash makes getResourceAsStream resolve the path from the classpath root, not
     * from this class's package.
     */
    protected static final String defaultDictPath = "/beldetia/aminoacids.dict";

    /**
     * Static flag: once a load succeeds, later constructions skip initDictionary.
     */
    protected static boolean alreadyInitialized = false;

    /**
     * Computed once at class initialization; as a string concatenation it is never null, so
     * isCustomDicitonary returns true unless the field is reassigned.
     */
    protected static String customDictionaryPath = DotfileUtil.getDotDir().toString() + File.separator + "custom_aminoacids.dict";

    /**
     * Static fields initialize in textual order, so this constructor runs after
     * alreadyInitialized and customDictionaryPath above get their initializers. Reordering these
     * declarations changes what the constructor sees.
     */
    private static AminoAcidSource instance = new AminoAcidSource();

    /**
     * Parallel tables: index i of each array describes the same dictionary line, with bundled
     * entries first and custom ones after. Attachment points are 1-based atom numbers, and 0 means
     * no second point.
     */
    protected String[] IMPORT_3_LETTERS;
    protected String[] IMPORT_1_LETTER;
    protected String[] IMPORT_SMILES;
    protected int[] IMPORT_1ST_ATTACH_POINT;
    protected int[] IMPORT_2ND_ATTACH_POINT;

    protected Vector<String> EXPORT_SHORT_NAMES = new Vector<>();
    protected Vector<String> EXPORT_LONG_NAMES = new Vector<>();
    /**
     * Raw type because its elements start as SMILES strings and getExportMols later replaces them
     * with Molecule objects.
     */
    protected Vector EXPORT_MOLS = new Vector<>();


    public static synchronized AminoAcidSource getInstance() {
        return instance;
    }


    /**
     * A failed load clears everything, so callers see null arrays and empty vectors instead of
     * partial tables.
     */
    protected AminoAcidSource() {
        if (!alreadyInitialized) {
            alreadyInitialized = initDictionary();
        }
        if (!alreadyInitialized) {
            clearDataFields();
        }
    }


    /**
     * Nulling the arrays makes makeArray create fresh ones on the next read instead of appending
     * to old data.
     */
    protected void clearDataFields() {
        IMPORT_1_LETTER = null;
        IMPORT_3_LETTERS = null;
        IMPORT_SMILES = null;
        IMPORT_1ST_ATTACH_POINT = null;
        IMPORT_2ND_ATTACH_POINT = null;
        EXPORT_LONG_NAMES = new Vector<>();
        EXPORT_SHORT_NAMES = new Vector<>();
        EXPORT_MOLS = new Vector<>();
    }


    protected InputStream getDefaultDictionary() {
        return AminoAcidSource.class.getResourceAsStream(defaultDictPath);
    }


    protected InputStream getCustomDictionary() throws FileNotFoundException {
        return new FileInputStream(customDictionaryPath);
    }


    protected boolean isCustomDicitonary() {
        return customDictionaryPath != null;
    }


    /**
     * The bundled file must load before the custom one, because the custom read appends to the
     * arrays the bundled read built.
     */
    protected boolean initDictionary() {
        clearDataFields();

        InputStream dictFile = getDefaultDictionary();
        if (dictFile == null) {
            System.err.println("Cannot find " + defaultDictPath);
            return false;
        }

        boolean readSuccessful = readDictionary(dictFile);
        try {
            dictFile.close();
        } catch (IOException ioex) {
            readSuccessful = false;
            ioex.printStackTrace();
        }

        // If the custom file is absent, the FileNotFoundException is caught and the bundled result
        // stands. If the file opens but readDictionary returns false, the whole load fails and the
        // constructor clears everything.
        if (readSuccessful && isCustomDicitonary()) {
            // let's try to read the custom dictionary
            try {
                dictFile = getCustomDictionary();
                readSuccessful = readDictionary(dictFile);
                dictFile.close();
            } catch (IOException iex) {
                // the custom dictionary is optional
            }
        }
        return readSuccessful;
    }


    /**
     * Collects the tab-separated fields into temporary lists and appends them to the tables only
     * after the whole stream is read, so an IOException while reading adds nothing from this
     * stream. Lines that start with # and lines with fewer than five tokens are skipped.
     */
    private boolean readDictionary(InputStream dictFile) {
        boolean readSuccessful = true;
        DataInputStream in = new DataInputStream(dictFile);
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        String strLine;
        Vector<String> aa3name = new Vector<>();
        Vector<String> aa1name = new Vector<>();
        Vector<String> aaSMILESs = new Vector<>();
        Vector<String> firstAttach = new Vector<>();
        Vector<String> secondAttach = new Vector<>();

        try {
            while ((strLine = br.readLine()) != null) {
                if (strLine.startsWith("#"))
                    continue;
                StringTokenizer st = new StringTokenizer(strLine, "\t");
                int tc = st.countTokens();
                // due to the molName and other additional fields, we
                // cannot initialize the arrays until we read the whole dictionary
                // later on we know how big the dictionary is
                boolean thirdAttachment = false;
                // Layout: an optional molName= token, then the three-letter name, one-letter code,
                // SMILES and first attachment, then optional tokens. For example, molName=M, Xaa,
                // X, S, 2, leavingGroup=L, 5 gives the name Xaa, first point 2 and second point 5.
                if (tc >= 5) {
                    String name = st.nextToken();
                    if (name.startsWith("molName=")) {
                        aa3name.add(st.nextToken());
                    } else {
                        aa3name.add(name);
                    }
                    aa1name.add(st.nextToken());
                    aaSMILESs.add(st.nextToken());
                    firstAttach.add(st.nextToken());
                    while (st.hasMoreTokens()) {
                        String token = st.nextToken();
                        // Only the first token without one of the three prefixes becomes the
                        // second attachment; once thirdAttachment is set, every later token is
                        // skipped.
                        if (token.startsWith("leavingGroup=") || token.startsWith("alternativeName=") || token.startsWith("crossingBondType=") || thirdAttachment) {
                            continue;
                        }
                        thirdAttachment = true;
                        secondAttach.add(token);
                    }
                    if (!thirdAttachment) {
                        // No second attachment point: 0, as the points are 1-based.
                        secondAttach.add("0");
                    }
                }
            }

            // Each accepted line added one item to every list, so all five lists share this size.
            // On the bundled read the arrays are null and get exactly tableSize items; on the
            // custom read, 20 bundled and 3 custom lines give arrays of length 23.
            int tableSize = aa3name.size();
            IMPORT_3_LETTERS = (String[]) makeArray(IMPORT_3_LETTERS, tableSize, String.class, aa3name);
            IMPORT_1_LETTER = (String[]) makeArray(IMPORT_1_LETTER, tableSize, String.class, aa1name);
            IMPORT_SMILES = (String[]) makeArray(IMPORT_SMILES, tableSize, String.class, aaSMILESs);
            IMPORT_1ST_ATTACH_POINT = (int[]) makeArray(IMPORT_1ST_ATTACH_POINT, tableSize, int.class, firstAttach);
            // makeArray reads tableSize items from each list; a line without a second attachment
            // token got 0 above. A non-numeric attachment token throws here outside the
            // IOException handler.
            IMPORT_2ND_ATTACH_POINT = (int[]) makeArray(IMPORT_2ND_ATTACH_POINT, tableSize, int.class, secondAttach);

            // Starting at the current export size copies only the entries this read appended, so
            // after 20 bundled entries the custom read adds indices 20 to 22.
            for (int i = EXPORT_MOLS.size(); i < IMPORT_3_LETTERS.length; i++) {
                String shortAbbrev = IMPORT_1_LETTER[i];
                String longAbbrev = IMPORT_3_LETTERS[i];
                EXPORT_SHORT_NAMES.add(shortAbbrev);
                EXPORT_LONG_NAMES.add(longAbbrev);
                EXPORT_MOLS.add(IMPORT_SMILES[i]);
            }

        } catch (IOException ioex) {
            ioex.printStackTrace();
            readSuccessful = false;
        }

        return readSuccessful;
    }


    /**
     * @deprecated use {@link AminoAcidMoleculeSource#getMolecules()} instead
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JAN_01_2026)
    public String[] getImportNamesWithThreeLetters() {
        // Returns the internal array itself, so a caller's changes are seen by every user of the
        // shared instance.
        return IMPORT_3_LETTERS;
    }


    /**
     * @deprecated use {@link AminoAcidMoleculeSource#getMolecules()} instead
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JAN_01_2026)
    public String[] getImportNamesWithOneLetter() {
        return IMPORT_1_LETTER;
    }


    /**
     * @deprecated use {@link AminoAcidMoleculeSource#getMolecules()} instead
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JAN_01_2026)
    public int[] getImportFirtsAttachPoints() {
        return IMPORT_1ST_ATTACH_POINT;
    }


    /**
     * @deprecated use {@link AminoAcidMoleculeSource#getMolecules()} instead
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JAN_01_2026)
    public int[] getImportSecondAttachPoints() {
        return IMPORT_2ND_ATTACH_POINT;
    }


    /**
     * @deprecated use {@link AminoAcidMoleculeSource#getMolecules()} instead
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JAN_01_2026)
    public Vector<String> getExportShortNames() {
        return EXPORT_SHORT_NAMES;
    }


    /**
     * @deprecated use {@link AminoAcidMoleculeSource#getMolecules()} instead
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JAN_01_2026)
    public Vector<String> getExportLongNames() {
        return EXPORT_LONG_NAMES;
    }


    /**
     * increment is the number of items to take from items, which must hold at least that many.
     * With no old array, a new array of that size is filled; otherwise the result is the old
     * contents followed by the new items. For int arrays each item is parsed with
     * Integer.parseInt, which throws NumberFormatException on non-numeric text.
     */
    protected static Object makeArray(Object oldArray, int increment, Class elementType, Vector items) {
        Object newArray;
        if (oldArray == null && increment >= 0) {
            newArray = Array.newInstance(elementType, increment);
            if (elementType == int.class) {
                for (int i = 0; i < increment; i++) {
                    ((int[]) newArray)[i] = Integer.parseInt((String) items.elementAt(i));
                }
            } else {
                // copyInto copies the whole vector, which fits because every call passes the
                // vector's own size as increment.
                items.copyInto((Object[]) newArray);
            }
        } else {
            int oldSize = Array.getLength(oldArray);
            int newSize = increment + oldSize;
            newArray = Array.newInstance(elementType, newSize);

            System.arraycopy(oldArray, 0, newArray, 0, oldSize);
            if (elementType == int.class) {
                for (int i = oldSize, j = 0; i < newSize; i++, j++) {
                    ((int[]) newArray)[i] = Integer.parseInt((String) items.elementAt(j));
                }
            } else {
                for (int i = oldSize, j = 0; i < newSize; i++, j++) {
                    ((Object[]) newArray)[i] = items.elementAt(j);
                }
            }
        }
        return newArray;
    }


    /**
     * @deprecated use {@link AminoAcidMoleculeSource#getMolecules()} instead
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JAN_01_2026)
    public synchronized Vector<Molecule> getExportMols() {
        // The first element's type shows whether the conversion has already run; after it, each
        // call returns the same vector of molecules. firstElement throws NoSuchElementException
        // when no entries were loaded.
        if (EXPORT_MOLS.firstElement() instanceof String) {
            CxsmilesImport si = new CxsmilesImport();
            for (int i = 0; i < EXPORT_MOLS.size(); i++) {
                String ns = (String) EXPORT_MOLS.elementAt(i);
                Molecule aa = new Molecule();
                try {
                    // A SMILES that fails to parse prints a stack trace but still stores its
                    // Molecule, so the indices keep matching the name vectors.
                    si.readMol(ns, aa);
                } catch (IOException iox) {
                    iox.printStackTrace();
                }
                EXPORT_MOLS.set(i, aa);
            }
        }
        return EXPORT_MOLS;
    }


    /**
     * @deprecated use {@link AminoAcidMoleculeSource#getMolecules()} instead
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JAN_01_2026)
    public Vector<Molecule> getExportMols(boolean setData) {
        // Works on the shared cached molecules, so the properties and attachment flags set here
        // stay for later callers. Attachment points are 1-based, so one is subtracted to get atom
        // indices.
        Vector<Molecule> mols = getExportMols();
        if (setData) {
            for (int i = 0; i < mols.size(); i++) {
                mols.get(i).setProperty("short", getExportShortNames().get(i));
                mols.get(i).setProperty("long", getExportLongNames().get(i));
                mols.get(i).getAtom(getImportFirtsAttachPoints()[i] - 1).setAttach(1);
                mols.get(i).getAtom(getImportSecondAttachPoints()[i] - 1).setAttach(2);
            }
        }
        return mols;
    }

}
