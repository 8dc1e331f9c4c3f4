/*
 * Converts a molecule or reaction to InChI text. A reaction, or an R-group molecule whose root is
 * a reaction, is cloned and stripped of agents, then written as RXN text and passed to
 * InChIService for an RInChI. Everything else goes through the NOAM exporter, with parameters
 * built from the tokens that parseOption collects in optC. Before NOAM export the molecule is
 * preconverted, dearomatized, cleaned in 2D when it has no coordinates, and stripped of coordinate
 * bonds. parseOption has to run before convert, because convert reads optC through
 * createParamterList. Only single-line results get tab-separated property values appended.
 */
package beldetia.marvin.io.formats.inchi;

import beldetia.calculations.clean.Cleaner;
import beldetia.formats.MolExporter;
import beldetia.marvin.io.MPropHandler;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.util.OptionDescriptor;
import beldetia.struc.MDocument;
import beldetia.struc.MProp;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;
import beldetia.struc.RxnMolecule;

import org.beldetia.inchi.connector.InChIService;
import org.beldetia.inchi.connector.InChIServiceException;
import com.beldetia.noam.connector.Converter;
import com.beldetia.noam.connector.NOAMExporter;
import com.beldetia.noam.connector.ccltonoam.CclToNoamConverterFactory;
import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.Parameter;
import com.beldetia.noam.exporters.exceptions.ExporterException;
import com.beldetia.noam.exporters.iupac.inchi.InChIParameter;
import com.beldetia.noam.model.ChemicalDocument;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * Object for exporting molecules to InChI format via the NOAM library.
 *
 */
public class InchiExport extends MolExportModule {

    /**
     * Option token matched ignoring case in createParamterList; it sets warningsNeeded to false
     * and never becomes a NOAM parameter.
     */
    public static final String IGNORE_WARNINGS = "Woff";
    /**
     * Option token matched ignoring case; it sets includeWarnings to true.
     */
    public static final String INCLUDE_WARNINGS = "IncludeWarnings";

    /**
     * Property names taken from a T token in parseOption, split at ":"; the entry "*" stands for
     * every property. The list stays empty until such a token is parsed.
     */
    private List<String> includeFields = new ArrayList<String>();

    public boolean isCleanable() { return false; }

    /**
     * Raw option tokens in the order parseOption found them, minus the excluded ones;
     * createParamterList walks them on every convert call.
     */
    protected ArrayList<String> optC = new ArrayList<String>();
    /**
     * "/" when the platform file separator starts with a backslash, otherwise "-".
     */
    public static final String OPTION_STARTER_CHARACTER =
                System.getProperty("file.separator").startsWith("\\")? "/" : "-";

    /**
     * Set by createParamterList from optC; nothing shown resets them, so once set they stay set
     * for later convert calls on the same instance.
     */
    protected boolean inchikeyNeeded;
    protected boolean warningsNeeded;
    protected boolean includeWarnings;

    protected void getOptionDescriptors(String fmtname, String optnames, List<OptionDescriptor> l) {
    }

    public Object convert(final Molecule passedMol) throws MolExportException {

        // If passedMol reports a reaction but is neither a RxnMolecule nor an RgMolecule with a
        // reaction root, rxn stays null and the molecule falls through to the NOAM path below.
        if (passedMol.isReaction()) {
            try {
                RxnMolecule rxn = null;
                if (passedMol instanceof RxnMolecule) {
                    rxn = (RxnMolecule) passedMol.clone();
                } else if (passedMol instanceof RgMolecule &&
                    ((RgMolecule) passedMol).getRoot() instanceof RxnMolecule) {
                    rxn = (RxnMolecule) ((RgMolecule) passedMol).getRoot().clone();
                }

                if (rxn != null) {
                    // Remove agents first, since these are not supported by RInChI
                    boolean agentsRemoved=false;
                    // Walks from the last index down so each removal leaves the lower indices in
                    // place; with two agents it removes index 1, then 0. agentsRemoved ends true
                    // exactly when at least one agent existed.
                    for (int ac = rxn.getAgentCount() - 1; ac >= 0; ac--) {
                        rxn.removeComponent(RxnMolecule.AGENTS, ac);
                        agentsRemoved=true;
                    }

                    String rxnFileContent = MolExporter.exportToFormat(rxn, "rxn");

                    InChIService inchiService = new InChIService();
                    String rinchiString = inchiService.generateRInChIFromMDL(rxnFileContent);

                    if (agentsRemoved) {
                         StringBuilder resultBuilder = new StringBuilder();
                         resultBuilder.append(rinchiString);
                         resultBuilder.append(System.lineSeparator());
                         resultBuilder.append("Warning: Agents has been removed. Agent export not supported yet.");
                         // Returned directly, so property fields are never appended to reaction
                         // output.
                         return resultBuilder.toString();
                    } else {
                        return rinchiString;
                    }

                }
            } catch (IOException e) {
                throw new MolExportException("RInChI export failed, could not generate RXN", e);
            } catch (InChIServiceException e) {
                throw new MolExportException("RInChI export failed", e);
            }
        }

        NOAMExporter exporter = new NOAMExporter();
        // Built from passedMol before preconvert, so the stereo check in createParamterList sees
        // the caller's molecule; this call also sets inchikeyNeeded, which is read further down.
        List<Parameter> options = createParamterList(passedMol);
        DocumentExporterContext context = DocumentExporterContext.builder()
                .toInChI().withParameters(options.toArray(new Parameter[0])).build();
        Molecule mol = preconvert(passedMol);
        mol.dearomatize();
        // A molecule with dimension 0 gets a 2D clean first, as in InchiKeyExport: the InChI is
        // generated from coordinates and wedges.
        cleanKeepingUnspecified(mol);

        // coordinate bonds are dropped before export
        List<MolBond> coordinateBonds = mol.bonds().stream()
                .filter(x -> x.getType() == MolBond.COORDINATE).toList();
        // The bonds are collected into a list first and removed afterwards, so the bond collection
        // is not changed while it is being streamed.
        coordinateBonds.forEach(mol::removeBond);

        MDocument docuemtn = new MDocument(mol);
        Converter<MDocument, ChemicalDocument> converter = new CclToNoamConverterFactory().getCclDocumentConverter();
        try {
            String result = new String(exporter.export(converter.convert(docuemtn), context));
            if (inchikeyNeeded) {
                // The key export uses a fresh context without the parameters from optC.
                context = DocumentExporterContext.builder()
                        .toInChIKey().build();
                String inchiKey = new String(exporter.export(converter.convert(docuemtn), context));
                // An empty key adds nothing. Otherwise the result becomes two lines: the InChI, a
                // line separator, then "InChIKey=" and the key. That second line also stops
                // appendFields from adding fields.
                if (inchiKey.length() > 0) {
                    result += System.lineSeparator() + "InChIKey=" + inchiKey;
                }
            }
            // Fields come from the properties of passedMol, not of mol.
            return appendFields(passedMol, result);
        } catch (ExporterException e) {
            throw new MolExportException("InChI Export failed", e);
        }
    }

    /**
     * Cleans a molecule without coordinates in 2D. A stereo double bond whose configuration is not
     * given (none in a molecule without coordinates, a wavy bond beside it) stays unspecified.
     */
    static void cleanKeepingUnspecified(Molecule mol) {
        // The first pass runs while the dimension may still be 0, so a double bond without stereo
        // flags can be marked CTUNKNOWN before cleaning gives it coordinates.
        markUnspecified(mol);
        if (mol.getDim() == 0) {
            Cleaner.clean(mol, 2);
            // Repeats the marking on the now 2D molecule, so flags and wavy-bond directions are
            // worked out again on the cleaned structure.
            markUnspecified(mol);
        }
    }

    /**
     * Flags each stereo double bond whose configuration is not given as such, and turns a wavy bond
     * beside it (not one of a stereo centre) to start at it, where InChI reads it.
     */
    private static void markUnspecified(Molecule mol) {
        for (MolBond b : mol.bonds()) {
            // given holds only the double-bond stereo bits; setFlags with the same mask leaves
            // every other bit alone.
            int given = b.getFlags() & MolBond.STEREO2_MASK;
            if (b.getType() == MolBond.DOUBLE) {
                if (mol.getDim() == 0 && given == 0) {
                    b.setFlags(MolBond.CTUNKNOWN, MolBond.STEREO2_MASK); // kept below for a stereo double bond
                }
                // Keeps CTUNKNOWN only when getStereo2 reports it, and otherwise restores the
                // original bits. So a temporary CTUNKNOWN set above on a molecule without
                // coordinates survives only where getStereo2 confirms it.
                b.setFlags(mol.getStereo2(b) == MolBond.CTUNKNOWN ? MolBond.CTUNKNOWN : given, MolBond.STEREO2_MASK);
            }
        }
        // True for an atom that carries any double bond flagged CTUNKNOWN by the loop above.
        Predicate<MolAtom> unspecified = a -> a.bonds().stream().anyMatch(d -> d.getType() == MolBond.DOUBLE
                && (d.getFlags() & MolBond.STEREO2_MASK) == MolBond.CTUNKNOWN);
        for (MolBond w : mol.bonds()) {
            // Example: a wavy bond runs from atom A to atom B, B sits on a CTUNKNOWN double bond,
            // A does not, and A has no parity. That bond is swapped so it starts at B. A wavy bond
            // whose first atom has a parity is left alone.
            if ((w.getFlags() & MolBond.STEREO1_MASK) == MolBond.WAVY && !unspecified.test(w.getAtom1())
                    && unspecified.test(w.getAtom2())
                    && mol.getParity(mol.indexOf(w.getAtom1())) == Molecule.PARITY_NONE) {
                w.swap();
            }
        }
    }

    protected String appendFields(Molecule mol, String result) {
        // A result holding an appended key or warning line contains "\n", also with "\r\n"
        // separators, and is returned unchanged.
        if (!result.contains("\n")) {
           for (String field : includeFields) {
                // "*" appends the string of every property key of the molecule, each after a tab.
                if (field.equals("*")) {
                    for (String prop : mol.properties().getKeys()) {
                        result += "\t" + MPropHandler.getPropertyString(mol, prop);
                    }
                } else {
                    // A named field missing from the molecule is skipped. With fields "a:b" and
                    // only b present, the result gets one tab and the value of b.
                    MProp property = mol.properties().get(field);
                    if (property != null) {
                        result += "\t" + MPropHandler.getPropertyString(mol, field);
                    }                        
                }
            }
        }
        return result;
    }

    protected List<Parameter> createParamterList(Molecule mol) {
        List<Parameter> parameters = new ArrayList<>();
        boolean stereoSet = false;
        for (int i = 0; i < optC.size(); i++) {
            String nextOption = optC.get(i);
            if (nextOption.equalsIgnoreCase("key")) {
                inchikeyNeeded = true;
            } else if (nextOption.equalsIgnoreCase(IGNORE_WARNINGS)) {
                warningsNeeded=false;
            } else if (nextOption.equalsIgnoreCase(INCLUDE_WARNINGS)) {
                includeWarnings=true;
            } else {
                // Any other token must equal an InChIParameter's toString exactly, case included;
                // an unknown token is dropped without notice.
                final Optional<InChIParameter> inchiParam =
                        Arrays.stream(InChIParameter.values())
                              .filter(x -> x.toString().equals(nextOption))
                              .findFirst();
                if (inchiParam.isPresent()) {
                    parameters.add(inchiParam.get());
                    // isStereoOption lowercases the name, so a parameter that matches one of those
                    // stereo names in any case counts.
                    if (isStereoOption(inchiParam.get().toString())) {
                        stereoSet = true;
                    }
                }
            }
        }

        // Example: with no stereo option given, a molecule with a stereo centre of odd or even
        // parity that is not abs-stereo gets S_REL added.
        if (!stereoSet && isStereoImportant(mol) && !mol.isAbsStereo()) {
            parameters.add(InChIParameter.S_REL);
        }
        return parameters;
    }

    /**
     * Returns true at the first atom with stereo group type 2 or 3 or a stereo centre of odd or even
     * parity. An empty molecule gives false.
     */
    private boolean isStereoImportant(Molecule mol) {
        boolean isAbs = false;
        for (final MolAtom atom : mol.atoms()) {
            if (atom.getStereoGroupType() == 2
                    || atom.getStereoGroupType() == 3) {
                isAbs = true;
                break;
            }
            int i = mol.indexOf(atom);
            int parity = mol.getParity(i);
            if ((parity == Molecule.PARITY_ODD || parity == Molecule.PARITY_EVEN) && mol.isStereoCenter(i)) {
                isAbs = true;
                break;
            }
        }
        return isAbs;
    }

    /**
     * Any name in this list, ignoring case, counts as a stereo choice and keeps S_REL from being
     * added.
     */
    private boolean isStereoOption(String nextOption) {
        String opt = nextOption.toLowerCase();
        return opt.equals("snon")
            || opt.equals("sabs")
            || opt.equals("srel")
            || opt.equals("srac")
            || opt.equals("sucf")
            || opt.equals("suu")
            || opt.equals("chiralflagon")
            || opt.equals("chiralflagoff");
    }

    protected Molecule initInchi(Molecule mol) {
        mol = preconvert(mol);
        mol.dearomatize();
        return mol;
    }

    @Override
    protected int parseOption(String opt, int i) {
        // If the superclass moved the position, it consumed the token, and that position is
        // returned as is.
        int ii = super.parseOption(opt, i);
        if (ii != i) {
            return ii;
        }
        // additional option parsing
        int j;
        // The token ends at the first space, comma, newline or tab, or at the end of opt; j ends
        // at that index.
        for (j = i; j < opt.length(); j++) {
            char c = opt.charAt(j);
            if (' ' == c || ',' == c || '\n' == c || '\t' == c) {
                break;
            }
        }

        if (i == j) {
            // A delimiter sitting right at i is skipped one character at a time.
            return i + 1;
        }

        String s = opt.substring(i, j);

        if (s.startsWith("T")) {
            String fields = s.substring(1);
            // Example: "Tname:id" sets includeFields to ["name","id"], and a later T token
            // replaces the list. The T token itself still goes through the filter below.
            includeFields = Arrays.asList(fields.split(":"));
        }
        // Tokens in this list are kept out of optC; every other token, T tokens included, is
        // added.
        if (!s.equals("D") && !s.equals("EQU") && !s.equals("Fnumber") && !s.equals("Wnumber") && 
            !s.equals("NoLabels") && !s.equals("OutputSDF") && !s.equals("STDIO") && !s.equals("WarnOnEmptyStructure")
            && !s.startsWith("SDF:")
            && !s.equals("CML")) {
            optC.add(s);
        }
        // Returns j, either the delimiter index or opt.length(), where the next parse starts.
        return i = j;
    }

}
