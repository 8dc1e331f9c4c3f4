package beldetia.marvin.io;

import beldetia.common.util.Lazy;
import beldetia.common.util.LazyService;
import beldetia.core.spi.HydrogenizeIface;
import beldetia.formats.MFileFormatUtil;
import beldetia.marvin.io.formats.util.LocaleUtil;
import beldetia.marvin.util.OptionDescriptor;
import beldetia.struc.MDocument;
import beldetia.struc.MPropertyContainer;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.RgMolecule;
import beldetia.struc.Sgroup;
import beldetia.struc.sgroup.DataSgroup;
import beldetia.struc.sgroup.Expandable;
import beldetia.struc.sgroup.MultipleSgroup;

import com.beldetia.common.annotations.PublicApi;
import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

/**
 *  Base class for converting the contents of Molecule objects into
 *  Object[]s and writting them out to a stream encoded in the accroding format.
 */
@PublicApi
public abstract class MolExportModule {
    private static final String IUPAC_NUMBERING_CLASS_NAME = "beldetia.marvin.io.formats.name.IupacNumbering";
    private static final List<Character> DELIMETERS = List.of(' ', ',', '\n', '\t', '\r');

    private String format;
    private String options;
    private int optionSign = 0;
    protected StringBuffer stringBuffer = new StringBuffer();
    protected int aromatize = 0;
    protected int hydrogenize = 0;
    protected boolean addNumbering = false;
    private String encoding = null;

    private static final Lazy<IupacNumberingInterface> IUPAC_NUMBERING_INTERFACE
            = LazyService.ofFiltered(IupacNumberingInterface.class, MolExportModule.class,
            c -> c.getName().equals(IUPAC_NUMBERING_CLASS_NAME), LazyService.WhenNotFound.RETURN_NULL);

    /**
     *  Returns the available format options of this Exporter module.
     *  @return OptionDescriptor List
     */
    public final OptionDescriptor[] getOptionDescriptors(String fmtname) {
        List<OptionDescriptor> l = new ArrayList<OptionDescriptor>();
        getOptionDescriptors(fmtname, null, l);
        OptionDescriptor[] opts = new OptionDescriptor[l.size()];
        l.toArray(opts);
        return opts;
    }


    protected void getOptionDescriptors(String fmtname, String optnames, List<OptionDescriptor> l) {
        ResourceBundle rc = LocaleUtil.getResourceBundle(MolExportModule.class.getName(), null);
        getOptionDescriptors(rc, fmtname, optnames, l);
    }


    /**
     *  Initialize the MolExportModule.
     *  @param  fmtopts Format and option specification.
     *  @return Generally returns {@code null}.
     *  @exception MolExportException  If open with the defined options is not
     *  supported, the MolExport object will store the exception itself and
     *  re-throw is when the first molecule is converted.
     */
    public Object open(String fmtopts) throws MolExportException {
        return open(fmtopts, null);
    }

    /**
     * Open the MolExportModule.
     * @param fmtopts the full format option specification string or NULL, which means
     * no format and no options at all
     * @param ggp a MPropertyContainer which is holding the global MProperties relating to
     * the export.
     * @return Object return value of the open() method or NULL
     */
    public Object open(String fmtopts, MPropertyContainer ggp) throws MolExportException {
        aromatize = 0;
        hydrogenize = 0;
        addNumbering = false;
        if (fmtopts != null) {
            int i = fmtopts.indexOf(':');
            if (i >= 0) {
                format = fmtopts.substring(0, i).toLowerCase();
                options = fmtopts.substring(i + 1);
                int j = 0;
                optionSign = 0;
                while (j < options.length()) {
                    int k;
                    j = DELIMETERS.contains(options.charAt(j)) ? j + 1 : j;
                    if (j >= options.length())
                        throw new IllegalArgumentException("No more options");
                    k = parseOption(options, j);
                    if (k == j)
                        throw new IllegalArgumentException("Unknown option(s) \""
                                                           + options.substring(j) + "\"");
                    j = k;
                }
            } else {
                format = fmtopts.toLowerCase();
                options = null;
            }
        } else
            format = options = null;
        return null;
    }

    /**
     *  Convert the input to an appropriate object and write
     *  it's representation to the given output stream.
     *  Must be overridden in subclasses.
     *  @return Generally returns {@code null}.
     *  @exception MolExportException  If open with the defined options is not
     *  supported, the MolExport object will store the exception itself and
     *  re-throw is when the first molecule is converted.
     */
    public abstract Object convert(Molecule mol) throws MolExportException;

    /**
     *  Closes the export module.
     *  @return Generally returns {@code null}.
     *
     */
    public Object close() throws MolExportException {
        return null;
    }

    /**
     *  Gets the format specific part of the format option string of the last open().
     */
    public final String getFormat() {
        return format;
    }

    /**
     *  Gets the optional part of the format option string of the last open().
     */
    protected final String getOptions() {
        return options;
    }

    /**
     *  @return{@code true} if a single MolExportModule can deal
     *   with a single MDocument.
     */
    public boolean isDocumentExport() {
        return false;
    }

    /**
     *  @return{@code true} if the returned MolExportModule object can
     *   be used for the entire session of export.
     */
    public boolean isCleanable() {
        return true;
    }

    public static boolean isImplicitHcountImportant(MolAtom atom) {
        if (atom.getImplicitHcount() != 1)
            return false;
        int atNo = atom.getAtno();
        int charge = atom.getCharge();
        if (atNo == 16 && charge == 0 && atom.getValence() == 4)
            return true;
        if (!atom.hasAromaticBond())
            return false;
        if (charge == 0) {
            if (atNo == 7 || atNo == 15 || atNo == 5 || atNo == 33)
                return true;
        } else if (charge * charge == 1) {
            if (atNo == 6)
                return true;
            if (atNo == 8 || atNo == 16)
                return charge == 1;
        }
        return false;
    }

    public boolean isImplicitHcountImportant(MoleculeGraph mol) {
        for (int atomCount = mol.getAtomCount(), i = 0; i < atomCount; i++)
            if (isImplicitHcountImportant(mol.getAtom(i)))
                return true;
        return false;
    }

    public String setEncoding(String opts, String enc) {
        String[] e = MFileFormatUtil.getEncodingFromOptions(opts);
        if (e[0] == null && enc != null)
            e[0] = Encoding.canonicalName(enc);
        if (e[0] != null)
            encoding = e[0];
        return e[1];
    }

    public String getEncoding() {
        return encoding;
    }


    /**
     * Parses the next option starting at index {@code i}.
     * @return ret the new start index after proces the next option otherwise the original i
     * @throws java.lang.IllegalArgumentException
     */
    protected int parseOption(String opts, int i) throws IllegalArgumentException {
        int old_i = i;
        while (i < opts.length()) {
            char c = opts.charAt(i);
            if (c == '+') {
                optionSign = 1;
                ++i;
            } else if (c == '-') {
                optionSign = -1;
                ++i;
            } else if (c == 'a') {
                aromatize = (optionSign < 0 ? -1 : 1);
                if (opts.length() > i + 1) {
                    c = opts.charAt(i + 1);
                    if (c == '_') {
                        int j;
                        if ((j = nextOpt(opts, i, "a_beldetia")) > i)
                            aromatize = 2; // beldetia
                        else if ((j = nextOpt(opts, i, "a_cx")) > i)
                            aromatize = 2; // beldetia
                        else if ((j = nextOpt(opts, i, "a_bas")) > i)
                            aromatize = 2; // beldetia
                        else if ((j = nextOpt(opts, i, "a_gen")) > i)
                            aromatize = (aromatize > 0 ? 3 : -1); // strict generalized
                        else if ((j = nextOpt(opts, i, "a_loose")) > i)
                            aromatize = 4; // loose
                        else if ((j = nextOpt(opts, i, "a_daylight")) > i)
                            aromatize = 3; // Daylight - also generalized
                        else if ((j = nextOpt(opts, i, "a_day")) > i)
                            aromatize = 3; // Daylight - also generalized
                        else if ((j = nextOpt(opts, i, "a_ambig")) > i)
                            aromatize = 6; // ambiguous
                        else if ((j = nextOpt(opts, i, "a_huckel_ex")) > i)
                            aromatize = -3; // Huckel exocyclic
                        else if ((j = nextOpt(opts, i, "a_huckel")) > i)
                            aromatize = -2; // Huckel
                        else
                            throw new IllegalArgumentException("Unknown aromatization option \"" +
                                                               opts.substring(i) + "\"");
                        return j;
                    }
                }
                aromatize = (aromatize > 0 ? 3 : -1); // strict generalized is default
                return i + 1;
            } else if (c == 'H') {
                hydrogenize = (optionSign < 0 ? -1 : 1);
                return i + 1;
            } else if (optionSign == 1 && opts.substring(i).startsWith("numbering")) {
                addNumbering = true;
                return i + "numbering".length();
            } else if (" ,\n\t".indexOf(c) < 0) {
                return old_i; // Means interpretation error -> throws exception in open()
            } else {
                optionSign = 0;
                ++i;
            }
        }
		/* no more add-on option to parse */
        return old_i;
    }


    protected static int nextOpt(String opts, int i, String s) {
        if (opts.substring(i).startsWith(s))
            return i + s.length();
        return i;
    }


    /**
     *  Returns the option sign as it is set as a result of the latest
     *  {@code parseOption} call.
     */
    protected final int getOptionSign() {
        return optionSign;
    }


    /**
     * Reads the next character if it is a '-' or '+' and sets the optionSign.
     * Otherwise returns the same index.
     */
    protected int parseCharIfOptionSign(String opts, int i) {
        if (i >= opts.length())
            return i;
        char c = opts.charAt(i);
        if (c != '-' && c != '+') {
            return i;
        }
        optionSign = c == '+' ? 1 : -1;
        return i + 1;
    }

    /**
     *  This method preapares the MoleculeGraph for conversion to a certain
     *  format. It creates a clone of the original MoleculeGraph, so the original
     *  one remains untouched.
     *
     * @param mol the molecule (actually MoleculeGraph) to be prepared
     * @return the prepared MoleculeGraph
     */
    protected Molecule preconvert(Molecule mol) {
        return this.preconvert(mol, true);
    }

    /**
     * This method preapares the MoleculeGraph for conversion to a certain
     * format. It creates a clone of the original MoleculeGraph, so the original
     * one remains untouched.
     * @param mol the molecule (actually MoleculeGraph) to be prepared
     * @param xg true expands the contracted sgroups
     * @return the prepared Molecule
     */
    protected final Molecule preconvert(Molecule mol, boolean xg) {
        return this.preconvert(mol, xg, 0, false);
    }

    protected final Molecule preconvert(Molecule mol, boolean xg, int xopts, boolean ih) {
        return (Molecule) preconvert((MoleculeGraph) mol, xg, xopts, ih);
    }

    /**
     * This method preapares the Molecule for conversion to a certain
     * format. It creates a clone of the original Molecule, so the original
     * one remains untouched.
     * @param molg the molecule to be prepared
     * @param xg expand the contracted sgroups except MultipleSgroups
     * @param xopts XOPT_ mask for exansion (Expandable)
     * @param ih force conversion on invalid explicitly specified implicit H count
     * @return the prepared Molecule
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    protected final MoleculeGraph preconvert(MoleculeGraph molg, boolean xg, int xopts, boolean ih) {
        boolean xmul = false;
        boolean csup = false;
        boolean hierarchic = molg.properties().isHierarchic();
        if (xg) { // no need to check multiple sgroups unless the molecule has any sgroups in the case of ordinary import
            if (molg instanceof Molecule) {
                Molecule m = (Molecule) molg;
                int nsg = m.getSgroupCount();
                if (nsg != 0) {
                    xg = m.hasContractedSgroup();
                    if ((xopts & 1) != 0) {
                        for (int i = 0; !xg && i < nsg; ++i) {
                            Sgroup sg = m.getSgroup(i);
                            if (sg instanceof MultipleSgroup) {
                                if (!((MultipleSgroup) sg).isExpanded())
                                    xg = true;
                                xmul = true;
                            } else if (sg.getXState() == Sgroup.XSTATE_XC)
                                csup = true;
                        }
                    }
                }
            } else {
                xg = false;
            }
        }
        if (aromatize != 0 || hydrogenize != 0 || xg || xmul || csup || ih || addNumbering || hierarchic || molg.getDocument() == null) {
            MDocument doc = molg.getDocument();
            int ac = molg.getAtomCount();
            boolean simplify = isSimplified(doc, molg);
            molg = doc != null ? ((Molecule) molg).cloneMoleculeWithDocument() : molg.clone();
            if (molg.getDocument() == null)
                new MDocument(molg); // attach a document to the clone
            assert ac == molg.getAtomCount();
            if (simplify)
                molg = ((Molecule) molg).getSimplifiedMolecule();
            if (hierarchic) {
                molg.properties().flatten();
            }
            if (hydrogenize > 0)
                this.hydrogenize(molg, false, 33);
            if (hydrogenize < 0)
                this.hydrogenize(molg, true, 4128);
            if (aromatize > 0)
                molg.aromatize(aromatize - 1);
            else if (aromatize < 0)
                molg.dearomatize(-(aromatize + 1));
            if (xg)
                ((Molecule) molg).expandSgroups(xopts);
            else if (xmul || csup) {
                Molecule m = (Molecule) molg;
                m.setGUIContracted(true);
                Sgroup[] sgroups = m.getSortedSgroups();
                for (int i = 0; i < sgroups.length; ++i) {
                    Sgroup sg = sgroups[i];
                    if (!(sg instanceof Expandable))
                        continue;
                    Expandable xsg = (Expandable) sg;
                    if (sg instanceof MultipleSgroup) {
                        xsg.expand(xopts);
                        sgroups = m.getSortedSgroups();
                    } else if (sg.getXState() == Sgroup.XSTATE_X) {
                        xsg.expand(xopts | Expandable.CONTRACT);//contract!
                        sg.setXState(Sgroup.XSTATE_XC);
                    }
                }
            }
            if (addNumbering && molg instanceof Molecule) {
                IupacNumberingInterface iupacNumberingIface = IUPAC_NUMBERING_INTERFACE.get();
                if (iupacNumberingIface == null) {
                    throw new IllegalStateException(IUPAC_NUMBERING_CLASS_NAME + " not found on classpath.");
                }
                iupacNumberingIface.numberMolecule((Molecule) molg, false);
            }
            if (molg instanceof Molecule && ih && isImplicitHcountImportant(molg))
                this.convertIHToData((Molecule) molg);
        }
        return molg;
    }


    private void hydrogenize(MoleculeGraph mol, boolean implicitize, int flags) {
        HydrogenizeIface hydrogenize = HydrogenizeIface.instanceOrNull();
        if (hydrogenize != null) {
            if (implicitize)
                hydrogenize.removeHAtoms(mol, null, flags);
            else
                hydrogenize.addHAtoms(mol, null, flags);
        }
    }


    private static boolean isSimplified(MDocument doc, MoleculeGraph molg) {
        if (doc == null)
            return false;
        MoleculeGraph origmain = doc.getMainMoleculeGraph();
        if (!(origmain instanceof Molecule && origmain != molg))
            return false;
        return ((Molecule) origmain).getSimplifiedMolecule() == molg;
    }

    /**
     * Used for export which does not natively support Implicit H count
     */
    private void convertIHToData(Molecule mol) {
        for (int i = 0; i < mol.getAtomCount(); ++i) {
            MolAtom ma = mol.getAtom(i);
            if (isImplicitHcountImportant(ma)) {
                int h = ma.getNonQueryImplicitHcount() + ma.getExplicitHcount();
                addData(mol, ma, "MRV_IMPLICIT_H", "IMPL_H" + h);
            }
        }
        if (mol instanceof RgMolecule) {
            RgMolecule rgm = (RgMolecule) mol;
            for (int i = 0; i < rgm.getRgroupCount(); ++i)
                for (int j = 0; j < rgm.getRgroupMemberCount(i); ++j)
                    convertIHToData(rgm.getRgroupMember(i, j));
        }
    }

    protected void addData(Molecule mol, MolAtom ma, String fieldName, String value) {
        DataSgroup dsg = new DataSgroup(mol);
        dsg.setFieldName(fieldName);
        dsg.setData(value);
        dsg.setDataDetached(true);
        dsg.setAbsolutePlacement(false);
        dsg.setX(0);
        dsg.setY(0);
        mol.setSgroupParent(ma, dsg, true);
    }

    protected final void appendChars(int n, char c) {
        for (int i = n - 1; i >= 0; --i)
            stringBuffer.append(c);
    }

    protected final void appendLeft(String t, int n) {
        StringBuffer s = stringBuffer;
        if (t == null)
            t = "";
        if (t.length() > n)
            t = t.substring(0, n);
        s.append(t);
        appendChars(n - t.length(), ' ');
    }

    protected final void appendRight(String t, int n, char c) {
        appendChars(n - t.length(), c);
        stringBuffer.append(t);
    }

    /**
     * appends number with prefix
     * @param t the string to be appended
     * @param n the length of the string
     * @param c the prefix to fill
     */
    protected final void appendRight(int t, int n, char c) {
        appendRight(String.valueOf(t), n, c);
    }


    /**
     *  Returns the names of the options which are not processed.
     */
    protected static String getOptionDescriptors(ResourceBundle rc,
                                                 String fmtname, String optnames, List<OptionDescriptor> l) {
		/*supported options:*/
        String definednames = getString(rc, fmtname, "options");
        if (optnames != null) {
            StringTokenizer st = new StringTokenizer(definednames);
            Set<String> definedset = new HashSet<String>();
            while (st.hasMoreTokens()) {
                String optname = st.nextToken();
                definedset.add(optname);
            }
            st = new StringTokenizer(optnames);
            StringBuilder nonprocessed = new StringBuilder();
            while (st.hasMoreTokens()) {
                String optname = st.nextToken();
                if (definedset.contains(optname)) {
					/*read option from resource*/
                    OptionDescriptor o = getOptionDescriptor(rc, fmtname, optname);
                    l.add(o);
                } else {
                    if (nonprocessed.length() != 0)
                        nonprocessed.append(' ');
                    nonprocessed.append(optname);
                }
            }
            return nonprocessed.toString();
        } else {
            StringTokenizer st = new StringTokenizer(definednames);
            while (st.hasMoreTokens()) {
                String optname = st.nextToken();
				/*read option from resource*/
                OptionDescriptor o = getOptionDescriptor(rc, fmtname, optname);
                l.add(o);
            }
            return null;
        }
    }


    private static OptionDescriptor getOptionDescriptor(ResourceBundle rc, String fmtname, String optname) {
        String key = "option." + optname;
        String invname = null;
        try {
            invname = getString(rc, fmtname, key + ".inv");
        } catch (MissingResourceException e) { /*'invname' remains null*/
        }

        String desc = getString(rc, fmtname, key + ".desc");

        int type = 0; /*default value*/
        try {
            String s = getString(rc, fmtname, key + ".type");
            type = OptionDescriptor.parseType(s);
        } catch (MissingResourceException e) { /*'type' remains the default*/
        }

        String[] opts2disable = null;
        try {
            String s = getString(rc, fmtname, key + ".disable");
            StringTokenizer st = new StringTokenizer(s);
            int n = st.countTokens();
            opts2disable = new String[n];
            for (int j = 0; j < n; ++j)
                opts2disable[j] = st.nextToken();
        } catch (MissingResourceException e) { /*'opts2disable' remains null*/
        }

        String[] opts2enable = null;
        try {
            String s = getString(rc, fmtname, key + ".enable");
            StringTokenizer st = new StringTokenizer(s);
            int n = st.countTokens();
            opts2enable = new String[n];
            for (int j = 0; j < n; ++j)
                opts2enable[j] = st.nextToken();
        } catch (MissingResourceException e) { /*'opts2enable' remains null*/
        }


        String[] opts2deselect = null;
        try {
            String s = getString(rc, fmtname, key + ".deselect");
            StringTokenizer st = new StringTokenizer(s);
            int n = st.countTokens();
            opts2deselect = new String[n];
            for (int j = 0; j < n; ++j)
                opts2deselect[j] = st.nextToken();
        } catch (MissingResourceException e) { /*'opts2deselect' remains null*/
        }
        return new OptionDescriptor(optname, invname, type, desc, opts2disable, opts2enable, opts2deselect);
    }

    private static String getString(ResourceBundle rc, String fmtname, String what) {
        if (fmtname != null) {
            fmtname = formatKey(fmtname);
            try {
                return rc.getString(fmtname + '.' + what);
            } catch (MissingResourceException e) {
                /*nothing : retry: */
            }
        }
        return rc.getString(what);
    }


    private static String formatKey(String format) {
        if (format != null) {
            int i = format.indexOf(' ');
            if (i > 0)
                format = format.substring(0, i);
            return format.replaceAll(":", "_");
        }
        return null;
    }

    /**
     * Provides a MPropertyContainer to the export module to initialize the exported MPropertys.
     * The module implementation should clear the container before using it.
     * @param ggp the container where the exported MPropertys should be added.
     */
    public void setGlobalGUIProperties(MPropertyContainer ggp) {
        throw new UnsupportedOperationException("GUI properties can't be set in " + this.getFormat() + ".");
    }

}
