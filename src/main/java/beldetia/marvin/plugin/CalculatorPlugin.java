package beldetia.marvin.plugin;

import beldetia.calculator.CalculatorError;
import beldetia.calculator.CalculatorInputChecker;
import beldetia.calculator.CalculatorInputValidator;
import beldetia.calculator.TaggedCalculator;
import beldetia.calculator.TaggedCalculatorInputChecker;
import beldetia.common.util.FindCodeBase;
import beldetia.common.util.MProgressMonitor;
import beldetia.formats.MolExporter;
import beldetia.license.Licensable;
import beldetia.license.LicenseHandler;
import beldetia.struc.AtomProperty;
import beldetia.struc.MDocument;
import beldetia.struc.MPropertyContainer;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.RgMolecule;

import com.beldetia.common.annotations.PublicApi;
import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;
import java.util.function.IntSupplier;
import java.util.function.IntUnaryOperator;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Abstract base class for property calculation algorithms represented by a plugin.
 */
@PublicApi
public abstract class CalculatorPlugin implements Licensable, TaggedCalculator {

    private final Consumer<Molecule> sgExpander;
    private final Consumer<Molecule> sgContractor;

    /**
     * Property key read by setKeepHydrogens.
     */
    protected static final String KEEP_HYDROGENS = "keephydrogens";
    protected static final String TRUE = "true";

    /**
     * Internal class for storing the index and other data of a hydrogen atom.
     */
    protected static class HydrogenData {
        private final MolAtom hydrogen;
        /**
         * Not final because setMolecule rewrites it from a clone index to a calculation index.
         */
        private int indexOfOriginalLigand;
        private final IntSupplier chiralitySupplier;
        /**
         * Index of the hydrogen in the cloned, S-group-expanded input, the same numbering as the
         * atom index map.
         */
        private final int atomIndex;
        private final int bondFlags;
        
        private HydrogenData(MolAtom hydrogen, int atomIndex, int indexOfOriginalLigand,
                IntSupplier chiralitySupplier) {
            super();
            this.hydrogen = hydrogen;
            this.indexOfOriginalLigand = indexOfOriginalLigand;
            this.chiralitySupplier = chiralitySupplier;
            this.atomIndex = atomIndex;
            // Flags of the hydrogen's first bond, captured once; the hydrogen must have at least
            // one bond.
            this.bondFlags = hydrogen.getBond(0).getFlags();
        }
        
        public HydrogenData(MolAtom hydrogen, int atomIndex, int indexOfOriginalLigand,
                int chiralityOfOriginalLigand) {
            // This constructor fixes the chirality value. The private one used by
            // getExplicitHydrogenData reads it on demand.
            this(hydrogen, atomIndex, indexOfOriginalLigand, () -> chiralityOfOriginalLigand);
        }

        public int getIndexOfOriginalLigand() {
            return indexOfOriginalLigand;
        }

        public void setIndexOfOriginalLigand(int indexOfOriginalLigand) {
            this.indexOfOriginalLigand = indexOfOriginalLigand;
        }
        
        public MolAtom getHydrogen() {
            return hydrogen;
        }
        
        public int getChiralityOfOriginalLigand() {
            return chiralitySupplier.getAsInt();
        }
        
        public int getAtomIndex() {
            return atomIndex;
        }
        
        public int getBondFlags() {
            return bondFlags;
        }
    }
    
    /**
     * Settings coming from the calculator properties.
     */
    protected boolean keepHydrogens = true;

    /**
     * {@link TaggedCalculator} implementation.
     */
    private final List<TaggedCalculatorInputChecker> inputCheckers = new ArrayList<>();

    /**
     * Cache the molecule to which these checkers have been successfully applied.
     */
    private Molecule lastCheckedMolecule = null;

    /**
     * GRINVcc (canonization code) of the {@link #lastCheckedMolecule}.
     */
    private long lastCheckedMoleculeGrinvCC = 0L;
    
    public static final String PLUGIN_DIR = "/xjars";
    public static final String PLUGIN_CLASS_KEY = "Plugin-Class";

    /**
     * Loaders are cached per jar URL; no entry is ever removed.
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JAN_01_2026)
    private static final Map<URL, URLClassLoader> pluginClassLoaderTable = new HashMap<URL, URLClassLoader>();

    protected static final String CRITICAL_ERROR_MSG = "Inconsistent molecular structure.";
    protected static final String INCORRECT_AROMATIC_NITROGEN_REMARK = "Aromatic nitrogen is not specified correctly.";
    protected static final String INSTABLE_TAUTOMERIC_FORM_REMARK = "Instable tautomeric form.";
    protected static final String COVALENT_HYDRATION_ERROR_REMARK = "Covalent hydration occurred.";

    /**
     * Returns the {@code URL} of the plugin resource specified by the resource name.
     * The baseURL of the plugin is supposed to be on or up the code base of this class.
     *
     * @param path  the relative path of the resource
     *
     * @return  the {@code URL} of the plugin resource
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JAN_01_2026)
    public static URL getPluginResource(String path) {
        // Null when the code base is unknown or is a URL, because the resource is looked up as a
        // local file.
        String cbdir = FindCodeBase.getCodeBaseDir();
        if (cbdir == null || FindCodeBase.isURL(cbdir)) {
            return null;
        }
        // Looks in plugins under the code base first, then under its parent directory.
        File cbf = new File(cbdir), f = new File(cbf, "plugins/" + path);
        if (!f.exists()) {
            cbf = cbf.getParentFile();
            f = new File(cbf, "plugins/" + path);
        }
        if (!f.exists()) {
            return null;
        }
        try {
            return f.toURI().toURL();
        } catch (MalformedURLException muex) {
            muex.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the value of the given attribute from the {@code JAR} archive specified
     * by the path.
     *
     * @param attribute  the attribute name
     * @param jar  the path of the {@code JAR} in the plugin directory
     *
     * @return  the value of the attribute
     * @exception  PluginException  if there is an error
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JAN_01_2026)
    public static String readAttribute(String attribute, String jar) throws PluginException {
        try {
            URL url = getPluginResource(jar);
            if (url == null) {
                throw new PluginException("Plugin JAR not found: " + jar);
            }
            // The URI of a file URL gives the decoded local path JarFile expects.
            try (JarFile jarFile = new JarFile(new File(url.toURI()))) {
                Manifest manifest = jarFile.getManifest();
                Attributes attributes = manifest.getMainAttributes();
                return attributes.getValue(attribute);
            }
        } catch (IOException e) {
            throw new PluginException(e);
        } catch (URISyntaxException e) {
            throw new PluginException(e);
        }
    }

    /**
     * Loads the class by the specified class name and returns a new instance created from the class.
     *
     * @param className  the name of the class which will be created
     * @return  a new instance created from the class specified by the class name
     * @exception  PluginException  if there is an error loading the class
     */
    public static CalculatorPlugin create(final String className) throws PluginException {
        try {
            return loadPluginClass(className).getDeclaredConstructor().newInstance();
        } catch (PluginException e) {
            throw e;
        } catch (Exception e) {
            throw new PluginException(e);
        }
    }

    /**
     * Loads the class by the specified class name and returns a new instance created from the class.
     * If the class cannot be found, tries to load the plugin class from the {@code xjar} file specified
     * by the extra parameter, and the path of this {@code JAR} archive specified in the manifest file.
     *
     * @param clname  the name of the class which will be created
     * @param jar  the path of the {@code xjar} file in the plugin directory
     *
     * @return  a new instance created from the class specified by the class name
     * @exception  PluginException  if there is an error loading the class
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JAN_01_2026)
    public static CalculatorPlugin create(String clname, String jar) throws PluginException {
        try {
            return loadPluginClass(clname, jar).getDeclaredConstructor().newInstance();
        } catch (PluginException e) {
            throw e;
        } catch (Exception e) {
            throw new PluginException(e);
        }
    }

    /**
     * Loads plugin class by the specified class name.
     *
     * @param className  the name of the plugin class
     *
     * @return  the plugin class
     * @exception  PluginException  if there is an error loading the class
     */
    public static Class<? extends CalculatorPlugin> loadPluginClass(String className) throws PluginException {
        if (className == null) {
            throw new PluginException("No plugin class name specified.");
        }
        try {
            // asSubclass makes a class that is not a CalculatorPlugin fail too, reported as not
            // found.
            return Class.forName(className).asSubclass(CalculatorPlugin.class);
        } catch (Exception e) {
            throw new PluginException("Plugin class not found: " + className, e);
        }
    }
    /**
     * Loads the class by the specified class name.
     * If the class cannot be found, tries to load the plugin class from the {@code xjar} file specified
     * by the extra parameter, and the path of this {@code JAR} archive specified in the manifest file.
     *
     * @param clname  the name of the class which will be loaded
     * @param jar  the path of the {@code xjar} file in the plugin directory
     *
     * @return  the class specified by the class name
     * @exception  PluginException  if there is an error loading the class
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JAN_01_2026)
    public static Class<? extends CalculatorPlugin> loadPluginClass(String clname, String jar) throws PluginException {
        if (clname == null) {
            if (jar == null) {
                throw new PluginException("No plugin class name and no plugin JAR specified.");
            }
            // Without a class name, the name is read from the jar manifest under Plugin-Class.
            clname = readAttribute(PLUGIN_CLASS_KEY, jar);
            if (clname == null) {
                throw new PluginException("No plugin class name specified.");
            }
        }
        Class<?> cl = null;
        URLClassLoader pluginClassLoader = null;
        try {
            // The default class path is tried first; the jar is used only when that lookup fails.
            cl = Class.forName(clname);
        } catch (ClassNotFoundException e) {
            if (jar != null) {
                URL url = getPluginResource(jar);
                if (url != null) {
                    // One loader per jar URL is reused, so repeated loads come from the same
                    // loader.
                    boolean hasClassLoader = pluginClassLoaderTable.containsKey(url);
                    if (hasClassLoader) {
                        pluginClassLoader = pluginClassLoaderTable.get(url);
                    } else {
                        ClassLoader parentClassLoader = CalculatorPlugin.class.getClassLoader();
                        pluginClassLoader = URLClassLoader.newInstance(new URL[] { url }, parentClassLoader);
                    }
                    try {
                        cl = pluginClassLoader.loadClass(clname);
                        // A new loader is cached only after it has found the class.
                        if (!hasClassLoader) {
                            pluginClassLoaderTable.put(url, pluginClassLoader);
                        }
                    } catch (ClassNotFoundException e1) {
                        if (!hasClassLoader) {
                            try {
                                pluginClassLoader.close();
                            } catch (IOException e2) {
                            }
                        }
                    }
                }
            }
        }
        if (cl == null) {
            throw new PluginException("Plugin class not found: " + clname);
        }
        return cl.asSubclass(CalculatorPlugin.class);
    }

    /**
     * Loads the class by the specified class name.
     *
     * @param clname  the name of the class which will be loaded
     *
     * @return  the class specified by the class name, or null if it cannot be found
     * @exception  PluginException  if there is an error loading the class
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JAN_01_2026)
    public final Class<?> loadClass(String clname) throws PluginException {
        try {
            return Class.forName(clname);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Message prefix for license exceptions.
     */
    protected String licenseEnvironment = "";

    /**
     * Indicates whether this calculation is licensed.
     *
     * @return  the license state of the product
     */
    @Override
    public boolean isLicensed() {
        // The license environment is passed as the message prefix.
        return LicenseHandler.getInstance().isLicensed(getProductName(), licenseEnvironment);
    }

    /**
     * Sets the message prefix for license exceptions.
     *
     * @param env  the new license environment
     */
    @Override
    public void setLicenseEnvironment(String env) {
        licenseEnvironment = env;
    }

    /**
     * Checks the plugin licence by the product name and the current license environment.
     */
    protected final void checkLicense() {
        LicenseHandler.getInstance().checkLicense(getProductName(), licenseEnvironment);
    }

    /**
     * Returns the product name of this algorithm.
     */
    public abstract String getProductName();

    /**
     * Checks whether the given type is supported.
     *
     * @param type  the type name
     * @param typerange  the type range
     */
    protected void checkType(String type, String[] typerange) throws PluginException {
        for (int i = 0; i < typerange.length; i++) {
            // Matching ignores case; no match throws.
            if (type.equalsIgnoreCase(typerange[i])) {
                return;
            }
        }
        throw new PluginException("Invalid type: " + type);
    }

    /**
     * Returns the precision of floating point calculation results.
     *
     * @return  the precision
     */
    public final int getDoublePrecision() {
        return precision;
    }

    /**
     * Sets the format for converting floating point calculation results.
     *
     * @param  pr  the description of the format
     */
    protected final void setDoublePrecision(String pr) {
        df.setGroupingUsed(false);
        // Null leaves the format unchanged. "inf" means up to 10 fraction digits without padding.
        // Any other text must be an integer; text that does not parse is printed and ignored,
        // keeping the previous precision.
        if (pr != null) {
            try {
                if (!pr.equals("inf")) {
                    int p = Integer.parseInt(pr);
                    setDoublePrecision(p, true);
                } else {
                    setDoublePrecision(10, false);
                }
            } catch (NumberFormatException e) {
                System.err.println(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the precision of floating point calculation results.
     * The minimum number of fraction digits to be shown is set to the given precision.
     *
     * @param  precision  the new precision
     */
    public final void setDoublePrecision(int precision) {
        setDoublePrecision(precision, true);
    }

    /**
     * Sets the precision of floating point calculation results.
     *
     * @param  precision  the new precision
     * @param  pad  true, if zeroes must be added to the end of the fraction
     *              within the precision
     */
    public final void setDoublePrecision(int precision, boolean pad) {
        df.setGroupingUsed(false);
        // The minimum is set before the maximum. DecimalFormat raises the maximum when the minimum
        // exceeds it, and the next line then sets it to the requested value. Example with
        // precision 3: 1.5 gives "1.500" with padding and "1.5" without.
        df.setMinimumFractionDigits(pad ? precision : 0);
        df.setMaximumFractionDigits(precision);
        // Precision is read back from the format, which clamps values such as a negative precision
        // to 0.
        this.precision = df.getMaximumFractionDigits();
    }

    /**
     * Converts floating point calculation results to string
     * with the current number of (maximum) fraction digits (precision).
     *
     * @param x  the floating point result
     *
     * @return  the string representation
     */
    public final String format(double x) {
        // NaN formats as an empty string.
        return Double.isNaN(x) ? "" : df.format(x);
    }

    /**
     * Converts floating point calculation results to string
     * with the current number of (maximum) fraction digits (precision)
     * and a prescribed integer part length.
     *
     * @param x  the floating point result
     * @param intlen  the prescribed integer part length
     *
     * @return  the string representation
     */
    public final String format(double x, int intlen) {
        String result = format(x);
        // The integer part ends at the first '.', or at the end when there is none. Example:
        // intlen 4 and "12.35" gives "  12.35". NaN yields intlen spaces, and longer results are
        // not cut.
        int t = result.indexOf('.');
        if (t == -1) {
            t = result.length();
        }
        StringBuilder s = new StringBuilder();
        for (int i = t; i < intlen; i++) {
            s.append(' ');
        }
        s.append(result);
        return new String(s);
    }

    /**
     * Converts floating point calculation results to string buffer
     * with the current number of (maximum) fraction digits (precision).
     *
     * @param x  the floating point result
     * @param s  the string buffer to fill
     */
    public final StringBuffer format(double x, StringBuffer s) {
        // NaN leaves the buffer unchanged.
        return Double.isNaN(x) ? s : df.format(x, s, new FieldPosition(0));
    }

    /**
     * Converts floating point calculation results to string
     * with the current number of (maximum) fraction digits (precision)
     * and a prescribed integer part length.
     *
     * @param t  the floating point result
     * @param intlen  the prescribed integer part length
     *
     * @return  the string representation
     */
    public final String format(double[][] t, int intlen) {
        StringBuilder b = new StringBuilder();
        // t[0] and t[1] are printed as tab-separated pairs, one per line; t[1] must be at least as
        // long as t[0].
        for (int i = 0; i < t[0].length; i++) {
            if (i > 0)
                b.append("\n");
            b.append(format(t[0][i], intlen) + "\t" + format(t[1][i], intlen));
        }
        return new String(b);
    }

    /**
     * Sets the progress monitor for the calculation.
     *
     * @param pmon  the progress monitor instance
     */
    public void setProgressMonitor(MProgressMonitor pmon) {
        // not used yet
    }

    /**
     * Sets the input molecule.
     * The input molecule is first cloned, then it is prepared for calculation.
     *
     * @param mol  the input molecule
     *
     * @return   the prepared calculation molecule
     * @exception PluginException if the molecule is not accepted
     */
    public final Molecule setMolecule(Molecule mol) throws PluginException {
        // Defaults: standardize, keep the original molecule and store explicit hydrogens.
        return setMolecule(mol, true);
    }

    /**
     * Sets the input molecule.
     * The input molecule is cloned when necessary, then it is prepared for calculation.
     *
     * @param mol  the input molecule
     * @param st  true if standardization is needed
     *
     * @return   the prepared calculation molecule
     * @exception PluginException if the molecule is not accepted
     */
    public Molecule setMolecule(Molecule mol, boolean st) throws PluginException {
        return setMolecule(mol, st, true);
    }

    /**
     * Sets the input molecule.
     * The atom indexes may be mapped to the input atom numbers.
     * The input molecule is cloned when necessary, then it is prepared for calculation.
     *
     * @param mol  the input molecule
     * @param st  true if standardization is needed
     * @param om  true if the original calculation molecule is used
     *
     * @return   the prepared calculation molecule
     * @exception PluginException if the molecule is not accepted
     */
    public Molecule setMolecule(Molecule mol, boolean st, boolean om) throws PluginException {
        return setMolecule(mol, st, om, true);
    }

    /**
     * This method prepares the molecule and handles operation and plugins differently.
     * By default retain explicit hydrogens for every plugin.
     * @param mol  the input molecule
     * @param st  true if standardization is needed
     * @param om  true if the original calculation molecule is used
     * @param storeExplicitHydrogens  true if the explicit hydrogens are to be stored
     * @return  the original molecule if {@code om} is true, otherwise the calculation molecule
     * @throws PluginException if the molecule is not accepted
     */
    protected Molecule setMolecule(Molecule mol, boolean st, boolean om, boolean storeExplicitHydrogens) throws PluginException {
        // Checkers see the caller's molecule before cloning. A molecule that already passed, with
        // an unchanged canonical code, is not checked again.
        runInputCheckers(mol);
        aromatic = false;
        boolean allowedStdStep = true;
        // Aromaticity is taken from the input, not the standardized copy, and the loop stops at
        // the first atom with an aromatic bond. getDisplayMolecule uses this flag.
        for (int i = 0; !aromatic && i < mol.getAtomCount(); i++) {
            aromatic |= mol.getAtom(i).hasAromaticBond();
        }
        // All later steps work on this clone, so nothing here modifies the caller's molecule.
        Molecule cmol = mol.cloneMoleculeWithDocument(); // molecule cloned with extraLabels

        // S-groups are expanded before atoms are recorded, so input atom indexes, the index map
        // and HydrogenData all refer to the expanded atom list.
        sgExpander.accept(cmol);

        int n = cmol.getAtomCount();
        List<MolAtom> v = null;
        // Atom objects are recorded rather than indexes, because standardization may drop
        // fragments or reorder atoms. indexOf later finds where each recorded atom ended up.
        if (om || storeExplicitHydrogens) {
            v = new ArrayList<MolAtom>(n);
            for (int i = 0; i < n; ++i) {
                v.add(cmol.getAtom(i));
            }
        }
        // Hydrogens are captured before standardization, which may remove or reorder them.
        if (storeExplicitHydrogens) {
            explicitHydrogens = getExplicitHydrogenData(cmol, n);
            // When every atom is an explicit hydrogen, standardization is skipped, but extra
            // labels and set sequences are still cleared if st is true.
            if (n == explicitHydrogens.size()) {
                allowedStdStep = false;
            }
        }
        if (st) {
            if (allowedStdStep) {
                cmol = createStandardizedMolecule(cmol); // molecule's extraLabels might get cleared here
            }
            cmol.clearExtraLabels();
            cmol.setAtomSetSeqs(0);
            cmol.setBondSetSeqs(0);
        }
        // Entry i holds the calculation index of input atom i, or -1 when indexOf no longer finds
        // that atom, for example one in a dropped smaller fragment. Example: {2, 0, -1} means
        // input atom 0 is calculation atom 2 and input atom 2 is gone.
        if (v != null) {
            atomCount = n;
            atomIndexMap = new int[n];
            for (int i = 0; i < n; i++) {
                MolAtom atom = v.get(i);
                atomIndexMap[i] = cmol.indexOf(atom);
            }
            // Ligand indexes were taken on the clone and are converted to calculation indexes
            // here. A parent that did not survive becomes -1, which restoreExplicitHydrogens
            // skips.
            if (storeExplicitHydrogens) {
                for (HydrogenData data : explicitHydrogens) {
                    data.indexOfOriginalLigand = atomIndexMap[data.indexOfOriginalLigand];
                }
            }
        }

        // Contraction comes after the map is built, so the map stays in expanded-structure
        // numbering.
        sgContractor.accept(cmol);

        // The subclass hook sees the standardized, contracted molecule and may replace it.
        cmol = createModifiedInputMolecule(cmol);
        // Without the original molecule no mapping is kept. atomCount becomes the calculation atom
        // count and getAtomIndex returns indexes unchanged.
        if (!om) {
            atomCount = cmol.getAtomCount();
            atomIndexMap = null;
        }
        setInputMolecule(cmol);
        dim = cmol.getDim();
        this.om = om;
        calcmol = cmol;
        // With om true, the caller's own instance is kept and returned, not the clone.
        origmol = om ? mol : cmol;
        return origmol;
    }

    /**
     * Sets atom indexMap
     * @param map  the new mapping; indexes beyond its length are set to -1
     * @return  true if the map was set, false if {@code map} is null
     */
    protected boolean setAtomIndexMap(int[] map) {
        if (map != null) {
            // The map keeps its length, the input atom count. It must already have been built by
            // setMolecule. Example: a 2-entry map on 3 atoms leaves the third entry -1.
            for (int i = 0; i < atomIndexMap.length; i++) {
                if (i < map.length) { // to avoid incorrectly formed maps which does not contain the whole molecule
                    atomIndexMap[i] = map[i];
                } else {
                    atomIndexMap[i] = -1;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Gets the atom index map.
     * @return atom index map
     */
    protected int[] getAtomIndexMap() {
        return atomIndexMap;
    }

    /**
     * Saves all the explicit hydrogen atoms and their attributes
     * @param cmol  the molecule
     * @param n  the number of atoms to inspect
     * @return list of hydrogen data
     */
    protected List<HydrogenData> getExplicitHydrogenData(Molecule cmol, int n) {
        // Only bonded hydrogens are recorded, with their first ligand as the parent. HydrogenData
        // reads bond 0 of the hydrogen, so an unbonded one could not be stored.
        List<HydrogenData> explicitHydrogens = new ArrayList<HydrogenData>();
        // One clone shared by all suppliers holds chirality as it is before standardization. Later
        // edits of cmol do not reach it.
        Molecule clonedMol = cmol.clone();
        for (int i = 0; i < n; i++) {
            MolAtom atom = cmol.getAtom(i);
            if (atom.getAtno() == 1 && atom.getBondCount() > 0) {
                int parentAtomIndex = cmol.indexOf(atom.getLigand(0));
                explicitHydrogens.add(
                        new HydrogenData(
                                atom,
                                i,
                                parentAtomIndex,
                                getChiralitySupplier(clonedMol, parentAtomIndex)
                        )
                );
            }
        }
        return explicitHydrogens;
    }

    /**
     * Creates a chirality supplier that captures a reference to a {@code MoleculeGraph}.
     * The supplier returns the chirality ({@code Molecule#getChirality(int)} of the given atom index.
     * Note: The molecules chirality is not updated in the supplier, all changes happen on the
     * molecule itself but no updated is performed on the cloned supplied instance.
     * @param molecule {@code MoleculeGraph}
     * @param atomindex {@code int} atomindex
     * @return {@code IntSupplier} chirality supplier
     * @throws {@code IllegalArgumentException} If the {@code atomindex} is not valid for the
     * given molecule.
     */
    private static IntSupplier getChiralitySupplier(Molecule molecule, int atomindex) {
        // The returned supplier reads chirality lazily on every call, from the molecule passed
        // here rather than a copy.
        if(atomindex >= molecule.getAtomCount()) {
            throw new IllegalArgumentException(
                    "The atomindex [" + atomindex + "] should be less than the atom count of molecule [" + molecule.getAtomCount() + "].");
        }
        return () -> molecule.getChirality(atomindex);
    }

    /**
     * Creates a modified input molecule for the calculation engine.
     * The default implementation returns the input molecule itself.
     *
     * @param mol  the input molecule
     *
     * @return   the modified input molecule
     * @exception PluginException if the molecule is not accepted
     */
    protected Molecule createModifiedInputMolecule(Molecule mol) throws PluginException {
        return mol;
    }

    public static final int RED = 16711680;
    public static final int BLUE = 255;
    protected static final int CALCRGB_OFF = 32;
    public static final int ATOM = 1;
    public static final int MOLECULE = 2;
    public static final int MOLECULES = 4;
    protected static final Double NAN = Double.NaN;
    public static final double EPSILON = 0.1;

    private int dim = -1;
    private Molecule origmol = null, calcmol = null;
    private boolean om = true;
    private boolean aromatic = false;
    private final DecimalFormat df = new DecimalFormat();
    private int precision = 2;
    private int[] atomIndexMap = null;
    private int atomCount = 0;

    protected List<HydrogenData> explicitHydrogens; // holds the explicit hydrogen atoms

    /**
     * Gets the dimension of the input molecule.
     * @return dimension
     */
    public int getInputMolDim() {
        return dim;
    }

    /**
     * Returns the molecule to be used by the calculation engines.
     * The returned molecule may be different from the molecule given as parameter
     * of the {@link #setMolecule} method:
     * e.g. neutralized, aromatized, kekulized, etc. or a combination of these.
     *
     * @return   the calculation input molecule
     */
    public Molecule getCalcMolecule() {
        return calcmol;
    }

    /**
     * Creates the calculation input molecule.
     *
     * @param mol  the molecule to be standardized
     *
     * @return   the calculation input molecule
     * @exception PluginException if the molecule is not suitable as calculation input
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    protected Molecule createStandardizedMolecule(Molecule mol, boolean om) throws PluginException {
        return createStandardizedMolecule(mol);
    }

    /**
     * Creates the calculation input molecule.
     *
     * @param mol  the molecule to be standardized
     *
     * @return   the calculation input molecule
     * @exception PluginException if the molecule is not suitable as calculation input
     */
    protected Molecule createStandardizedMolecule(Molecule mol) throws PluginException {
        // Input with one fragment passes unchanged. Otherwise the largest fragment by atom count
        // is kept, and on a tie the earliest one.
        if (!handlesMultiFragmentMolecules() && mol.getFragCount(1) > 1) {
            MPropertyContainer propContainer = mol.properties();
            MoleculeGraph[] frags = mol.findFrags(mol.getClass(), 1);
            MoleculeGraph frag = frags[0];
            int m = frag.getAtomCount();
            for (int i = 1; i < frags.length; ++i) {
                if (frags[i].getAtomCount() > m) {
                    frag = frags[i];
                    m = frag.getAtomCount();
                }
            }
            // findFrags was asked for mol's own class, so the cast holds.
            mol = (Molecule) frag;
            // Properties are copied from the input so the kept fragment still carries them.
            for (String key : propContainer.getKeys()) {
                mol.properties().set(key, propContainer.get(key));
            }
        }
        // Standardization works in place on whichever molecule was kept.
        standardize(mol);
        return mol;
    }

    /**
     * Processes the resulting molecule.
     *
     * @param   mol the calculation input molecule
     *
     * @return  the processed molecule
     * @exception PluginException if the processing fails or is not relevant
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    protected Molecule getMainMolecule(Molecule mol) throws PluginException {
        return mol;
    }

    /**
     * Returns the molecule to be redisplayed in the original form (if necessary, de-aromatize).
     *
     * @return  the display molecule
     * @exception PluginException if there is an error
     */
    protected Molecule getDisplayMolecule() throws PluginException {
        // Requires setMolecule to have run; origmol is null before.
        Molecule mol = origmol.cloneMoleculeWithDocument();
        // Properties are cleared on the copy only; the stored molecule keeps them.
        mol.clearProperties();
        // Dearomatized only when the calculation copy is shown (om false) and the input had no
        // aromatic bonds, so the display matches the input's form.
        if (!om && !aromatic) {
            mol.dearomatize();
        }
        transformNitro(mol);
        return mol;
    }

    /**
     * Transform N type nitro groups, where N has 5 connections and 0 charge,
     * into the charge-separated N(+)-O(-) form.
     */
    private static void transformNitro(Molecule molecule) {
        // Example: a neutral N single-bonded to carbon and double-bonded to two oxygens counts 1 +
        // 2 + 2 = 5. It becomes N(+) with one O(-) on a single bond and one O still double-bonded.
        for (int i = 0; i < molecule.getAtomCount(); i++) {
            MolAtom atom = molecule.getAtom(i);
            if (atom.getAtno() == 7 && atom.getCharge() == 0) {
                int oxoIndex = -1;
                int oxoBondIndex = -1;
                // Each implicit hydrogen counts one connection and aromatic bonds count 1.5. Sums
                // of halves are exact in a double, so the test against 5 is exact.
                double connections = atom.getImplicitHcount();
                for (int j = 0; j < atom.getBondCount(); j++) {
                    MolBond bond = atom.getBond(j);
                    if (bond.getType() == MolBond.AROMATIC) { // aromatic bond
                        connections += 1.5;
                    } else {
                        connections += bond.getType();
                    }
                    MolAtom otherAtom = bond.getOtherAtom(atom);
                    // With several double-bonded oxygens, the last one in bond order is the one
                    // charged.
                    if (otherAtom.getAtno() == 8 && bond.getType() == MolBond.DOUBLE) {
                        oxoBondIndex = molecule.indexOf(bond);
                        oxoIndex = molecule.indexOf(otherAtom);
                    }
                }
                if (oxoIndex >= 0 && connections == 5) {
                    molecule.getAtom(oxoIndex).setCharge(-1);
                    atom.setCharge(1);
                    molecule.getBond(oxoBondIndex).setType(MolBond.SINGLE);
                }
            }
        }
    }

    /**
     * Tells whether the plugin can handle multi-fragment molecules.
     *
     * @return   true if multi-fragment molecules are handled
     */
    public boolean handlesMultiFragmentMolecules() {
        return false;
    }

    /**
     * Tells if it's a multi span calculator.
     *
     * @return   true if it's a multi span calculator
     */
    protected boolean isMsCalc() {
        return false;
    }

    /**
     * Sets the options like method, type, solvent, etc. of the calculation.
     *
     * @param params  the parameters
     * @exception PluginException if there is a problem with the parameters
     */
    public void setParameters(Properties params) throws PluginException {
        // must override
    }

    /**
     * Sets the options like method, type, solvent, etc. of the calculation.
     *
     * @param params  the parameters
     * @param arg additional arguments
     * @exception PluginException if there is a problem with the parameters
     * @deprecated
     */
    @Deprecated
    public final void setChemicalTermsParameters(Properties params, String arg) throws PluginException {
        setParameters(params);
        if (arg != null) {
            setChemicalTermsArgument(arg);
        }
    }

    /**
     * @param arg additional arguments
     * @exception PluginException if there is a problem with the parameters
     * @deprecated
     */
    @Deprecated
    protected void setChemicalTermsArgument(String arg) throws PluginException {
    }

    /**
     * Returns the parameter pH from the calculator instance.
     * @return pH value
     */
    public double getpH() {
        return Double.NaN;
    }

    /**
     * Checks whether a molecule is compatible with this plugin.
     *
     * @param mol  the molecule
     *
     * @exception PluginException if the molecule is not accepted
     */
    public void checkMolecule(Molecule mol) throws PluginException {
        // Checks run in this order and the first failure decides the message; input checkers come
        // last.
        if (mol.isQuery()) {
            throw new PluginException(getQueryMoleculeErrorMessage(mol));
        }
        if (containsPseudoAtom(mol)) {
            throw new PluginException("Calculation result is not defined for molecules with pseudo atoms.");
        }
        if (containsSRUSgroup(mol)) {
            throw new PluginException("Calculation result is not defined for molecules with SRU S-groups.");
        }
        if (containsMulticenterSgroup(mol)) {
            throw new PluginException("Calculation result is not defined for molecules with multicenter S-groups.");
        }
        if (containsCoordinateBond(mol)) {
            throw new PluginException("Calculation result is not defined for molecules with coordinate bonds.");
        }
        runInputCheckers(mol);
    }

    /**
     * Instance identity and GRINV code together form the cache key. The same instance edited in
     * place is checked again, while repeated calls with an unchanged molecule are not. A failing
     * molecule is never cached, so it fails on every call.
     */
    private void runInputCheckers(Molecule mol) throws PluginInputCheckerException {
        if (lastCheckedMolecule == mol && lastCheckedMoleculeGrinvCC == mol.getGrinvCC()) {
            return;
        }
        // Only the first error found is reported.
        CalculatorError error = CalculatorInputValidator.getFirstErrorOrNull(this, mol, inputCheckers);
        if (error != null) {
            throw new PluginInputCheckerException(error);
        }
        // Update the list of checked molecules cache only when no error was found
        lastCheckedMolecule = mol;
        lastCheckedMoleculeGrinvCC = mol.getGrinvCC();
    }

    /**
     * Returns an error message for the query molecule.
     *
     * @param mol  the molecule
     *
     * @return  the message.
     */
    protected static String getQueryMoleculeErrorMessage(Molecule mol) {
        String f = mol.getInputFormat();
        // XYZ input has no bond data, so it gets its own message instead of a structure dump.
        if ("xyz".equals(f)) {
            return "Calculation result is not defined for XYZ input without bond information.";
        }
        try {
            return "Calculation result is not defined for query molecules: " + MolExporter.toFormat(mol, "cxsmarts:u");
        } catch (UncheckedIOException e) { // opening the exporter failed
            return "Calculation result is not defined for query molecules: " + MolExporter.toFormat(mol, "mrv");
        }
    }

    /**
     * Checks whether a molecule contains rgroups or rgroup-like attributes.
     *
     * @param mol the molecule
     * @return true if contains rgroup
     */
    protected static boolean isRgrouped(Molecule mol) {
        // Only RgMolecule instances count.
        if (mol instanceof RgMolecule) {
            RgMolecule rgmol = (RgMolecule) mol;
            if (rgmol.getRgroupCount() > 0) {
                return true;
            }
            // R# atoms count even when no R-group definition exists.
            for (int i = mol.getAtomCount() - 1; i >= 0; i--) {
                if (rgmol.getAtom(i).getAtno() == MolAtom.RGROUP) { // R# atom
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks whether a molecule contains pseudo atoms
     *
     * @param mol the molecule
     * @return true if contains pseudo atom(s)
     */
    protected static boolean containsPseudoAtom(Molecule mol) {
        for (int i = 0; i < mol.getAtomCount(); i++) {
            if (mol.getAtom(i).isPseudo()) {
                return true;
            }
        }
        return false;
    }

    protected static boolean containsMulticenterSgroup(Molecule mol) {
        for (int i = 0; i < mol.getSgroupCount(); i++) {
            if (mol.getSgroup(i).getType() == 14) { // multicenter S-group
                return true;
            }
        }
        return false;
    }

    protected static boolean containsSRUSgroup(Molecule mol) {
        for (int i = 0; i < mol.getSgroupCount(); i++) {
            if (mol.getSgroup(i).getType() == 2) {
                return true;
            }
        }
        return false;
    }

    protected static boolean containsCoordinateBond(MoleculeGraph mol) {
        for (int i = 0; i < mol.getBondCount(); i++) {
            if (mol.getBond(i).getType() == MolBond.COORDINATE) { // coordinate bond
                return true;
            }
        }
        return false;
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    protected static void dehydrogenize(Molecule mol) {
        mol.implicitizeHydrogens(49151);
    }

    /**
     * Removes all whitespace characters from a string.
     *
     * @param str  the original string
     * @return the string without whitespace
     */
    protected static String removeWhitespace(String str) {
        StringBuilder s = new StringBuilder();
        int len = str.length();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            // Character.isWhitespace does not count non-breaking spaces, so they are kept.
            if (!Character.isWhitespace(c)) {
                s.append(c);
            }
        }
        return new String(s);
    }

    /**
     * Returns the document which is the container of the specified molecule.
     * If the molecule graph does not have a document container, a new one is created
     * which contains this molecule.
     *
     * @param structure   molecule graph
     * @return the container document
     */
    public static MDocument getDocument(Molecule structure) {
        MDocument doc = structure.getDocument();
        if (doc == null) {
            // A structure that is part of a larger graph gets a document holding the whole parent.
            MoleculeGraph parent = structure.getParent();
            if (parent == null) {
                doc = new MDocument(structure);
            } else {
                doc = new MDocument(parent);
            }
        }
        return doc;
    }

    // default S-group expand and contract functions
    private static final Consumer<Molecule> MOL_EXPANDSGROUPS_FUNCTION = Molecule::expandSgroups;
    private static final Consumer<Molecule> MOL_CONTRACTSGROUPS_FUNCTION = Molecule::contractSgroups;

    /**
     * Creates a new calculator plugin using the default S-group (de)contraction methods
     *
     * @see Molecule#expandSgroups()
     * @see Molecule#contractSgroups()
     */
    protected CalculatorPlugin() {
        this(
                MOL_EXPANDSGROUPS_FUNCTION,
                MOL_CONTRACTSGROUPS_FUNCTION
        );
    }

    /**
     * Creates a new calculator plugin using the given S-group expand/contract functions.
     * The expander is applied to the cloned input molecule before the preparation,
     * the contractor after it.
     *
     * @see Molecule#expandSgroups()
     * @see Molecule#contractSgroups()
     */
    protected CalculatorPlugin(Consumer<Molecule> sgExpander, Consumer<Molecule> sgContractor) {
        // The expander runs on the cloned input at the start of setMolecule; the contractor runs
        // after index mapping.
        this.sgExpander = sgExpander;
        this.sgContractor = sgContractor;

        // Field initializers have run by now, so this applies the default of 2 fraction digits
        // with zero padding.
        setDoublePrecision(precision);
    }

    /**
     * Tells whether the calculation finished without error and warning messages.
     *
     * @return true if there is neither an error nor a warning message
     */
    public boolean isOK() {
        // True only when both messages are empty.
        return getErrorMessage().isEmpty() && getWarningMessage().isEmpty();
    }

    /**
     * Returns the value of the error message.
     *
     * @return   the error message
     */
    public String getErrorMessage() {
        return "";
    }

    /**
     * Returns the value of the warning message.
     *
     * @return   the warning message
     */
    public String getWarningMessage() {
        return "";
    }

    /**
     * Returns the value of the error (or warning) message.
     *
     * @return   the error (or warning) message
     */
    public final String getResultMessage() {
        String msg = getErrorMessage();
        // The error wins; the warning is returned only when there is no error.
        if (msg.isEmpty()) {
            msg = getWarningMessage();
        }
        return msg;
    }

    /**
     * Returns additional remarks (like assumptions) of the results.
     *
     * @return   the result remarks
     */
    public String getRemark() {
        return null;
    }

    /**
     * Returns the result types list.
     *
     * @return   the result types list
     */
    public Object[] getResultTypes() {
        return null;
    }

    /**
     * Returns a string representation of a result type.
     *
     * @param type  the result type
     *
     * @return   the string representation of the result type
     */
    public String getTypeString(Object type) {
        return type.toString();
    }

    /**
     * Returns certain values associated with a result type.
     *
     * @param type  the result type
     *
     * @return   the domain value
     */
    public int getResultDomain(Object type) {
        return MOLECULE;
    }

    /**
     * Tells whether the calculation can be re-run.
     *
     * @return true if the calculation can be run repeatedly
     */
    public boolean canRepeat() {
        // Depends on the domain of the first result type; a MOLECULES-domain calculation cannot be
        // repeated.
        return getResultDomain() != MOLECULES;
    }

    /**
     * Returns certain values associated with a result type.
     *
     * @param type  the result type
     *
     * @return   the number of calculated values of this type
     */
    public int getResultCount(Object type) {
        return 1;
    }

    /**
     * Returns the indexed result object associated with the result type.
     *
     * @param type   the result type
     * @param index  the index. The counting of the indexes starts with 0.
     *               If the first parameter passed to this method
     *               is the same as the value returned by the
     *               {@link #getResultDomain getResultDomain} method,
     *               there may be several results for the given type.
     *               Computationally complex results (like graphs) are only calculated as required,
     *               and the indexed variants of these methods must be used for each separately.
     *
     * @return   the result object
     * @exception PluginException if there is a problem with the index
     */
    public Object getResult(Object type, int index) throws PluginException {
        return null;
    }

    /**
     * Returns the object associated with the result type as a string.
     * If there is no natural string representation of the result object,
     * this implementation returns a <code>null</code> value.
     *
     * @param type   the result type
     * @param index  the index.
     *               If the first parameter passed to this method
     *               is the same as the value returned by the
     *               {@link #getResultDomain getResultDomain} method,
     *               there may be several results for the given type.
     * @param result the result object associated with the given type and index
     *
     * @return   the result as a string representation
     * @exception PluginException if there is a problem with the arguments
     */
    public String getResultAsString(Object type, int index, Object result) throws PluginException {
        return null;
    }

    /**
     * Returns the object list associated with the result type as a concatenated string.
     * If there is no natural string representation of the result object,
     * this implementation returns a <code>null</code> value.
     *
     * @param type   the result type
     * @param index  the index.
     *               If the first parameter passed to this method
     *               is the same as the value returned by the
     *               {@link #getResultDomain getResultDomain} method,
     *               there may be several results for the given type.
     * @param result the result object associated with the given type and index
     *
     * @return   the result as a string representation
     * @exception PluginException if there is a problem with the arguments
     */
    public String getResultsAsString(Object type, int index, Object result) throws PluginException {
        return getResultAsString(type, index, result);
    }

    /**
     * Returns the object associated with the result type as an RGB value.
     * If there is no natural RGB representation of the result object,
     * this implementation returns 0.
     *
     * @param type   the result type
     * @param index  the index.
     *               If the first parameter passed to this method
     *               is the same as the value returned by the
     *               {@link #getResultDomain getResultDomain} method,
     *               there may be several results for the given type.
     * @param result the result object associated with the given type and index
     *
     * @return   the RGB value of the result
     * @exception PluginException if there is a problem with the arguments
     */
    public int getResultAsRGB(Object type, int index, Object result) throws PluginException {
        return 0;
    }

    /**
     * Returns the whole object list associated with the result type
     * as an RGB value. The returned RGB value might depend on the
     * <code>index</code> parameter.
     * If there is no natural RGB representation of the result object,
     * this implementation returns the same value as the {@link #getResultAsRGB getResultAsRGB} method.
     *
     * @param type   the result type
     * @param index  the index. The counting of the indexes starts with 0.
     *               If the first parameter passed to this method
     *               is the same as the value returned by the
     *               {@link #getResultDomain getResultDomain} method,
     *               there may be several results for the given type.
     * @param result the result object associated with the given type and index
     *
     * @return   the RGB value of the result
     * @exception PluginException if there is a problem with the arguments
     */
    public long getResultsAsRGB(Object type, int index, Object result) throws PluginException {
        return getResultAsRGB(type, index, result);
    }

    /**
     * States whether an un-interpretable result value is negligible or it
     * signals some kind of melt-down in the result.
     * @param type   the result type
     * @param index  the index.
     *               If the first parameter passed to this method
     *               is the same as the value returned by the
     *               {@link #getResultDomain getResultDomain} method,
     *               there may be several results for the given type.
     * @param result the result object associated with the given type and index
     *
     * @return   true if the result value is negligible, false otherwise
     * @exception PluginException if there is a problem with the arguments
     */
    public boolean isNegligibleResult(Object type, int index, Object result) throws PluginException {
        return false;
    }

    /**
     * Returns the result object associated with the result type.
     *
     * @param type  the result type
     * @param arg   the index as a string, or <code>null</code> for index 0
     *
     * @return   the result object
     * @exception PluginException if there is a problem with the argument
     * @deprecated use getResult(Object type, int index) instead
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public Object getResult(Object type, String arg) throws PluginException {
        // Null means index 0; text that is not an integer throws NumberFormatException.
        int index = (arg != null) ? Integer.parseInt(arg) : 0;
        return getResult(type, index);
    }

    /**
     * Returns the result molecule.
     * The default implementation returns <code>null</code>.
     *
     * @return  the molecule with the calculation result
     * @exception PluginException if there is some problem with the result
     */
    public Molecule getResultMolecule() throws PluginException {
        return null;
    }

    /**
     * Returns the result molecules.
     *
     * @return  array containing the molecules
     * @exception PluginException if there is some problem with the result
     */
    public Molecule[] getResultMolecules() throws PluginException {
        return null;
    }

    /**
     * Returns the molecule source for results.
     *
     * @return  the molecule source
     * @exception PluginException if there is some problem with the result
     */
    public PluginMDocSource getResultSource() throws PluginException {
        return null;
    }

    /**
     * Returns the domain value associated with the first result type.
     *
     * @return   the domain value
     */
    public int getResultDomain() {
        // Requires getResultTypes to return a non-empty array; the same holds for the other
        // first-type shortcuts.
        return getResultDomain(getResultTypes()[0]);
    }

    /**
     * Returns the number of calculated values of the first result type.
     *
     * @return   the number of calculated values of this type
     */
    public int getResultCount() {
        return getResultCount(getResultTypes()[0]);
    }

    /**
     * Returns the indexed result object associated with the first result type.
     *
     * @param index the index.
     *              Computationally complex results (like graphs) are only calculated as required,
     *              and the indexed variants of these methods must be used for each separately.
     *
     * @return   the result object
     * @exception PluginException if there is a problem with the index
     */
    public Object getResult(int index) throws PluginException {
        return getResult(getResultTypes()[0], index);
    }

    /**
     * Returns the result object associated with the first result type.
     *
     * @param arg  the index as a string, or <code>null</code> for index 0
     *
     * @return   the result object
     * @exception PluginException if there is a problem with the index
     * @deprecated use getResult(Object type, int index) instead
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public Object getResult(String arg) throws PluginException {
        return getResult(getResultTypes()[0], arg);
    }

    /**
     * Returns the i-th result object of the first result type as a string.
     * If there is no natural string representation of the result object,
     * this implementation returns a <code>null</code> value.
     *
     * @param index  the index
     * @param result the result object associated with the given type and index
     *
     * @return   the result as a string representation
     * @exception PluginException if there is a problem with the index
     */
    public String getResultAsString(int index, Object result) throws PluginException {
        return getResultAsString(getResultTypes()[0], index, result);
    }

    /**
     * Returns the i-th result object of the first result type as a concatenated string.
     * If there is no natural string representation of the result object,
     * this implementation returns a <code>null</code> value.
     *
     * @param index  the index
     * @param result the result object associated with the given type and index
     *
     * @return   the result as a string representation
     * @exception PluginException if there is a problem with the arguments
     */
    public String getResultsAsString(int index, Object result) throws PluginException {
        return getResultAsString(index, result);
    }

    /**
     * Returns the i-th result object of the first result type as an RGB value.
     * If there is no natural RGB representation of the result object,
     * this implementation returns 0.
     *
     * @param index  the index
     * @param result the result object associated with the given type and index
     *
     * @return   the RGB value of the result
     * @exception PluginException if there is a problem with the arguments
     */
    public int getResultAsRGB(int index, Object result) throws PluginException {
        return getResultAsRGB(getResultTypes()[0], index, result);
    }

    /**
     * Returns the whole i-th result object of the first result type as an RGB value.
     * If there is no natural RGB representation of the result object,
     * this implementation returns 0.
     *
     * @param index  the index
     * @param result the result object associated with the given type and index
     *
     * @return   the RGB value of the result
     * @exception PluginException if there is a problem with the arguments
     */
    public long getResultsAsRGB(int index, Object result) throws PluginException {
        return getResultAsRGB(index, result);
    }

    /**
     * Returns the number of atoms of the input molecule.
     *
     * @return   the atom count
     */
    public final int getAtomCount() {
        return atomCount;
    }

    /**
     * Returns the calculation molecule atom index of the given input atom index.
     *
     * @param index  the input atom index
     * @return   the mapped atom index, or -1 if the index is out of range
     */
    public final int getAtomIndex(int index) {
        return getAtomIndex(atomIndexMap, index);
    }

    /**
     * Returns the atom index mapping based on a snapshot of the current atom index map.
     *
     * @return   the atom index mapping
     */
    public final IntUnaryOperator getAtomIndexMapping() {
        // The copy keeps the operator unchanged when a later setMolecule or setAtomIndexMap
        // replaces or overwrites the map.
        int[] cloneOfAtomIndexMap = atomIndexMap == null ? null : atomIndexMap.clone();
        return index -> getAtomIndex(cloneOfAtomIndexMap, index);
    }

    // without a map the index is returned unchanged
    private static int getAtomIndex(int[] atomIndexMap, int index) {
        // With a map, indexes outside it give -1. Without a map the index is returned unchanged,
        // even a negative one. Example: with {2, 0, -1}, 0 gives 2, 2 gives -1 and 3 gives -1.
        if (atomIndexMap != null && (index < 0 || atomIndexMap.length <= index)) {
            return -1;
        }
        return atomIndexMap == null ? index : atomIndexMap[index];
    }

    /**
     * Tells whether the input molecule contains aromatic bonds.
     *
     * @return   true if the input molecule is aromatized
     */
    public final boolean isInputMoleculeAromatized() {
        return aromatic;
    }

    /**
     * Tells whether this calculation is performed by a
     * properly multi-thread safe algorithm and
     * the plugin may run on several threads with several molecules.
     *
     * @return   true if the plugin may run on several threads
     */
    public boolean isMultiThreadedRunEnabled() {
        return true;
    }

    /**
     * Sets the prepared input molecule of the calculation.
     *
     * @param mol  the prepared input molecule
     * @exception PluginException if the molecule is not accepted
     */
    protected abstract void setInputMolecule(Molecule mol) throws PluginException;

    /**
     * Calculates the results for the current molecule and parameters.
     * The results can be retrieved with {@link #getResult getResult} methods.
     *
     * @return   true if calculation is OK
     * @exception PluginException if there is a problem with the input molecule or parameters
     */
    public abstract boolean run() throws PluginException;

    /*
     * =================================== STANDARDIZATION ===================================
     */

    /**
     * Standardizes the molecule: dearomatizes it, converts ionic groups and aromatizes it again.
     *
     * @param mol  the molecule to be standardized
     */
    public void standardize(Molecule mol) {
        // Dearomatizing first lets standardizeIonicGroups match single bonds of type 1, which
        // aromatic bonds would not match. Aromatizing afterwards restores the aromatic form.
        mol.dearomatize();
        standardizeIonicGroups(mol);
        mol.aromatize(MoleculeGraph.AROM_BASIC);
    }

    /**
     * Converts charged S(+)-O(-) groups bonded to at least two carbons into S=O.
     * N(+)-O(-) groups are left unchanged.
     *
     * @param mol  the molecule
     */
    protected static void standardizeIonicGroups(Molecule mol) {
        // Atoms are scanned from the last index down; only S(+) atoms are changed.
        for (int i = mol.getAtomCount() - 1; i >= 0; i--) {
            MolAtom a = mol.getAtom(i);
            if (a.getAtno() == 7 && a.getCharge() == 1) {
                AtomProperty.Radical radical = a.getRadicalValue();
                if (radical != AtomProperty.Radical.DIVALENT && radical != AtomProperty.Radical.DIVALENT_SINGLET
                        && radical != AtomProperty.Radical.DIVALENT_TRIPLET) {
                    for (int j = a.getBondCount() - 1; j >= 0; j--) {
                        MolAtom o = a.getLigand(j);
                        if (o.getAtno() == 8) {
                            MolBond b = a.getBond(j);
                            if (b.getType() == MolBond.SINGLE && o.getCharge() == -1) {
                                break;
                            }
                        }
                    }
                }
            } else if (a.getAtno() == 16 && a.getCharge() == 1) {
                // The S(+)-O(-) single bond is converted only when at least two neutral carbons
                // are single-bonded to the sulfur. Example: C-S(+)(-O(-))-C becomes C-S(=O)-C.
                int sc = 0;
                MolBond b1 = null;
                MolAtom o1 = null;
                // Bonds are scanned from the last one down, so among several matching oxygens the
                // lowest-indexed bond is the one converted.
                for (int j = a.getBondCount() - 1; j >= 0; j--) {
                    MolAtom o = a.getLigand(j);
                    if (o.getAtno() == 8) {
                        MolBond b = a.getBond(j);
                        if (b.getType() == MolBond.SINGLE && o.getCharge() == -1) {
                            b1 = b;
                            o1 = o;
                        }
                    } else if (o.getAtno() == 6) {
                        MolBond b = a.getBond(j);
                        if (b.getType() == MolBond.SINGLE && o.getCharge() == 0) {
                            sc++;
                        }
                    }
                }
                if (b1 != null && sc >= 2) {
                    transformIonic(mol, a, o1, b1);
                }
            }
        }
    }

    // turns the charged single bond into a neutral double bond
    private static void transformIonic(Molecule mol, MolAtom a1, MolAtom a2, MolBond b) {
        b.setType(MolBond.DOUBLE);
        a1.setCharge(0);
        a2.setCharge(0);
        // Both atoms are checked only after the bond order and both charges have been changed.
        a1.valenceCheck();
        a2.valenceCheck();
    }

    /**
     * Adds back the hydrogens recorded by setMolecule, at most one per record, and only where the
     * parent still has implicit hydrogens. Parent indexes must already be calculation indexes.
     * With no records it returns true at once.
     */
    protected boolean restoreExplicitHydrogens(Molecule molecule) {
        boolean successful = true;
        if(explicitHydrogens == null || explicitHydrogens.size() == 0) {
            return successful;
        }
        for (HydrogenData data : explicitHydrogens) {
            // Parents outside the molecule are skipped, including -1 for a parent lost in
            // standardization.
            boolean valid = data.getIndexOfOriginalLigand() >= 0 && data.getIndexOfOriginalLigand() < molecule.getAtomCount();
            if (!valid) {
                continue;
            }
            MolAtom parent = molecule.getAtom(data.getIndexOfOriginalLigand());
            if (valid && parent.getImplicitHcount() > 0) {
                // create a clone of our hydrogenatom
                MolAtom hydrogen = data.getHydrogen().clone();
                // The clone is added, so the stored hydrogen stays unchanged and the records can
                // be applied to several molecules.
                molecule.add(hydrogen);
                // The implicit count is read before bonding and lowered by exactly one below.
                // Example: a parent with 2 implicit hydrogens ends with 1.
                int impHCount = parent.getImplicitHcount();
                // if the hydrogen bond had stereo flags, clear them from the first such bond of the parent
                if ((data.getBondFlags() & MolBond.STEREO1_MASK) != 0) {
                    for (int i = 0; i < parent.getBondCount(); i++) {
                        if ((parent.getBond(i).getFlags() & MolBond.STEREO1_MASK) != 0) {
                            // Resetting flags to the bare bond type removes that bond's stereo
                            // bits, so only the restored hydrogen bond carries them.
                            parent.getBond(i).setFlags(parent.getBond(i).getType());
                            break;
                        }
                    }
                }
                // bond the atom to the parent
                molecule.add(new MolBond(parent, hydrogen, data.getBondFlags()));
                parent.setImplicitHcount(impHCount - 1);
                // Chirality comes from the supplier, which reads the molecule as it was before
                // standardization.
                molecule.setChirality(data.getIndexOfOriginalLigand(), data.getChiralityOfOriginalLigand());
                // A map entry is filled only when the hydrogen's input atom had no calculation
                // counterpart. The hydrogen was the last atom added, so its index is atom count -
                // 1.
                if (atomIndexMap != null && atomIndexMap.length > data.getAtomIndex() && atomIndexMap[data.getAtomIndex()] == -1) {
                    atomIndexMap[data.getAtomIndex()] = molecule.getAtomCount() - 1;
                }
            } else {
                successful &= valid;
            }
        }
        // Stereo cleanup runs only when coordinates exist; 0D molecules are left unchanged.
        if (molecule.getDim() > 0) {
            molecule.stereoClean();
        }
        return successful;
    }

    protected void setKeepHydrogens(Properties properties) {
        // A missing property turns keepHydrogens off, although the field defaults to true. The
        // value is matched case-insensitively.
        this.keepHydrogens = "true".equalsIgnoreCase(properties.getProperty(KEEP_HYDROGENS));
    }

    /**
     * Arranges the value of hydrogen. In case of keephydrogen == false
     * it sets the given label as the extra label of the heavy atom.
     * In case of keephydrogen == true, it divides the hydrogen increment
     * evenly among the hydrogens of the heavy atom.
     * @param mol  the molecule
     * @param atomIndex  the index of the heavy atom
     * @param label  the label of the heavy atom
     * @param hydrogenIncrement  the total increment of the hydrogens
     */
    protected void arrangeHydrogenIncerments(Molecule mol, int atomIndex, String label, double hydrogenIncrement) {
        MolAtom heavyAtom = mol.getAtom(atomIndex);
        // Labels are split among hydrogens only when hydrogens are kept and the heavy atom has
        // explicit ones; otherwise the whole label goes on the heavy atom.
        if (keepHydrogens && heavyAtom.getExplicitHcount() != 0) {
            String[] labels = label.split(" ");
            int hydrogenCount = heavyAtom.getExplicitHcount() + heavyAtom.getImplicitHcount();
            // Example: 0.9 over 1 explicit and 2 implicit hydrogens gives 0.3 each. At precision 2
            // with padding, the heavy label gets " (0.60)" and the explicit hydrogen gets "0.30".
            double singleIncrement = hydrogenIncrement / hydrogenCount;
            if (labels.length < 2) {
                heavyAtom.setExtraLabel(label);
            } else {
                // Only the first word of a multi-word label is kept for the heavy atom.
                String heavyLabel = labels[0];
                if (heavyAtom.getImplicitHcount() > 0) {
                    heavyLabel += " (" + format(heavyAtom.getImplicitHcount() * singleIncrement) + ")";
                }
                heavyAtom.setExtraLabel(heavyLabel);
            }

            for (int i = 0; i < heavyAtom.getBondCount(); i++) {
                MolAtom ligand = heavyAtom.getLigand(i);
                if (ligand.getAtno() == 1) {
                    ligand.setExtraLabel(format(singleIncrement));
                }
            }
        } else {
            heavyAtom.setExtraLabel(label);
        }
    }

    /**
     * Returns the original molecule.
     *
     * @return   original molecule
     */
    protected Molecule getOriginalMolecule() {
        return origmol;
    }

    /*
     * =================================== TaggedCalculator ===================================
     */
    @Override
    public void addInputChecker(TaggedCalculatorInputChecker checker) {
        inputCheckers.add(checker);
        // Clearing the cache makes a newly added checker apply even to the molecule that last
        // passed.
        lastCheckedMolecule = null;
    }

    @Override
    public void addHeavyAtomLimitChecker(int limit) {
        addInputChecker(CalculatorInputChecker.heavyAtomLimit(limit));
    }

}
