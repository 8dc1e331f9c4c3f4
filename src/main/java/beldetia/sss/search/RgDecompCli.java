/*
 * Reads query scaffolds and target molecules named on the command line. It then either splits each
 * target into R-group ligands against each query, or builds one Markush structure per query from
 * all targets. setParameters must be called before run: it scans the raw arguments to create
 * exactly one engine (rgd for decomposition, mg for Markush mode), then turns the options into
 * fields. run loads every query and target into memory, standardizing both with the same inherited
 * standardizer, and dispatches to runDecomp or runGenerate. Decomposition results are written by
 * decomp, either as a tab-separated SMILES table on outputStream or as a molecule series through
 * outputMolExporter.
 */
package beldetia.sss.search;

import beldetia.calculations.clean.Cleaner;
import beldetia.common.util.CLQ;
import beldetia.formats.MolExporter;
import beldetia.formats.MolImporter;
import beldetia.license.LicenseHandler;
import beldetia.marvin.io.MPropHandler;
import beldetia.standardizer.Standardizer;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;
import beldetia.util.config.ConfigTools;

import com.beldetia.version.VersionInfo;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;

/**
 * This class is a commandline tool for R-group decomposition and Markush
 * structure generation.
 */
public class RgDecompCli extends SearchCliBase {

    /**
     * Help text printed by main when there are no arguments or the first argument is -h or --help;
     * the shared search and stereo option help comes from the base class.
     */
    private static final String strhelp =
        "R-group Decomposition " + VersionInfo.getVersion() + ", (C) 1999-"
            + VersionInfo.getBuildYear() + " Beldetia Ltd." + LINE_SEP +
        "Usage:" + LINE_SEP +
        "  rgdecomp [options] -q <query file/string> [target file(s)/string(s)]"
            + LINE_SEP +
        LINE_SEP +
        "Options:" + LINE_SEP +
        "  -h, --help                             this help message" + LINE_SEP +
        "  --undefinedRAtom:g/gh/ghe              Describes the matching of an undefined " + LINE_SEP +
        "                                         R-atom in query. Effective only when" + LINE_SEP +
        "                                         --exactQueryAtomMatching is not set." + LINE_SEP +
        "      Values:" + LINE_SEP +
        "        g   Undefined R-atom matches a group of" + LINE_SEP +
        "            one or more connected atoms in target," + LINE_SEP +
        "            including at least one heavy atom." + LINE_SEP +
        "        gh  Undefined R-atom matches a group of " + LINE_SEP +
        "            one or more connected atoms in target," + LINE_SEP +
        "            which can also be a single H atom." + LINE_SEP +
        "            Default when query originally contains R-atoms." + LINE_SEP +
        "        ghe Undefined R-atom matches a group of " + LINE_SEP +
        "            one or more connected atoms in target," + LINE_SEP +
        "            which can also be a single H atom or the empty set" + LINE_SEP +
        "            (empty set match is allowed for isolated or" + LINE_SEP +
        "            one-attachment R-atoms only)." + LINE_SEP +
        "            Default when query does not contain R-atoms and" + LINE_SEP +
        "            R-atoms added automatically in place of implicit H-s." + LINE_SEP +
        "  --bridgingRAllowed:n/y        Forbid/allow different R-atoms matching" + LINE_SEP +
        "                                the same group. Default is n." + LINE_SEP +
        "  --RLigandEqualityCheck:y/n    Switch on/off the requirement that R-atoms" + LINE_SEP +
        "                                with the same R-group ID should match ligands" + LINE_SEP +
        "                                with the same structure. Default is y." + LINE_SEP +
        LINE_SEP +
        "Input options:" + LINE_SEP +
        "  -q, --query <query>                    Query SMARTS string or file." + LINE_SEP +
        "  -m, --query-modification <Ra|Rs>       Query modification options:" + LINE_SEP +
        "                                         Ra, Rs: attach unique rgroup nodes" + LINE_SEP +
        "                                                 in place of missing bonds" + LINE_SEP +
        "                                                 Ra: with any-bonds" + LINE_SEP +
        "                                                 Rs: with single-bonds" + LINE_SEP +
        "  -S, --standardize < file/string>        Standardize query and target" + LINE_SEP +
        "                                         according to config file/string." + LINE_SEP +
        "                                         Default: -S 'aromatize'." + LINE_SEP +
        "                                         Set -S '' to skip standardization." + LINE_SEP +
        "  -g, --ignore-error                     Continue with next molecule on error." + LINE_SEP +
        LINE_SEP +
        "Output options:" + LINE_SEP +
        "  -a, --attachment-symbol <N|P|A|M|L|R>  attachment symbol on ligands:" + LINE_SEP +
        "                                         N: none" + LINE_SEP +
        "                                         P: R-group attachment" + LINE_SEP +
        "                                         A: any-atom (default)" + LINE_SEP +
        "                                         M: atom map" + LINE_SEP +
        "                                         L: atom label" + LINE_SEP +
        "                                         R: atom label with 'R' prefix" + LINE_SEP +
        "  -s, --style <HTS>                      output style (multiple choice):" + LINE_SEP +
        "                                         H: include header (default)" + LINE_SEP +
        "                                         T: include target (default)" + LINE_SEP +
        "                                         S: include scaffold" + LINE_SEP +
        "  -i, --id <ID field>                    ID field in target," + LINE_SEP +
        "                                         to be displayed in SMILES table output" + LINE_SEP +
        "                                         set '=' to display target index as ID" + LINE_SEP +
        "  -k, --keep-coordinates                 keep coordinates of structures" + LINE_SEP +
        "                                         (otherwise align for 2D output)" + LINE_SEP +
        "  -M, --Markush                          generate Markush output" + LINE_SEP +
        "                                         (if set, then the above four" + LINE_SEP +
        "                                         output options are ignored)" + LINE_SEP +
        "  -f, --format <format>                  output file format" + LINE_SEP +
        "                                         (default: SMILES table" + LINE_SEP +
        "                                         for decomposition," + LINE_SEP +
        "                                         MOL for Markush output)," + LINE_SEP +
        "                                         molecule (series) output otherwise" + LINE_SEP +
        "  -o, --output <filepath>                output file (default: standard output)" + LINE_SEP +
        LINE_SEP +
        "Search options:" + LINE_SEP +
        "  -A, --allHits                          process all hits" + LINE_SEP +
        searchOptionsHelp + LINE_SEP +
        absoluteStereoHelp + LINE_SEP +
        LINE_SEP +
        "Examples:" + LINE_SEP +
        "  SMILES table output, automatical R-group addition:" + LINE_SEP +
        "    rgdecomp -q \"c1ccccc1Cl\" \"Brc1c(I)cccc1Cl\"" + LINE_SEP +
        "  SMILES table output, SDF input with standardization:" + LINE_SEP +
        "    rgdecomp -S \"[O-][N+]=O>>O=N=O..aromatize\" -q scaffold.mol target.sdf" + LINE_SEP +
        "  SMILES molecule series output:" + LINE_SEP +
        "    rgdecomp -f smiles -q scaffold.mol \"Brc1c(I)cccc1Cl\"" + LINE_SEP +
        "  MRV molecule series output with R-group addition," + LINE_SEP +
        "  attachment point symbols and including scaffold in output:" + LINE_SEP +
        "    rgdecomp -f mrv -m Ra -a P -s HTS -q scaffold.mrv target.mrv" + LINE_SEP +
        "  Markush generation with specified scaffold and targets:" + LINE_SEP +
        "    rgdecomp -M -q scaffold.mol targets.sdf";

    /**
     * Placeholder written in place of a missing ligand in molecule output, so each row keeps the
     * same number of records and columns stay aligned.
     */
    private static final Molecule EMPTY_MOL = new Molecule();

    /**
     * Query modification modes chosen from -m; only the two R-atom modes change the query in
     * getQueries, with bond type argument 0 for any-bond and 1 for single-bond.
     */
    private static final int QMOD_NONE = 0;
    private static final int QMOD_ADDH = 1;
    private static final int QMOD_ADDR_ANYBOND = 2;
    private static final int QMOD_ADDR_SINGLEBOND = 3;
    /**
     * Bit flags combined in outputStyle; for example "-s HTS" gives 1|2|4 = 7, and the default
     * without -s is 1|2 = 3.
     */
    private static final int INCLUDE_HEADER = 1;
    private static final int INCLUDE_TARGET = 2;
    private static final int INCLUDE_SCAFFOLD = 4;

    /**
     * Property tag passed as colorTag to the ligand table calls, set only when the output format
     * name starts with SDF.
     */
    private static final String PROP_COLORMAP = "DMAP";

    /**
     * -1 means no undefined R-atom mode was chosen, so runDecomp leaves the search option of the
     * engine untouched.
     */
    private int undefinedRAtom = -1;
    private boolean allHits = false;

    private MolImporter queryMolImporter = null;
    private MolImporter[] targetMolImporters = null;
    /**
     * Set from -m in setParameters and read once per query in getQueries.
     */
    private int queryModification = QMOD_NONE;
    // any-atom attachment symbol
    private int attachmentType = RGroupDecomposition.ATTACHMENT_ANY;
    /**
     * Bit mask of INCLUDE_* flags; decomp turns the target and scaffold bits into the addCols mask
     * (1 and 2) and checks the header bit itself.
     */
    private int outputStyle = INCLUDE_HEADER | INCLUDE_TARGET;
    private String colorTag = null;
    private String idField = null;
    private String outputFormat = null;
    /**
     * True when no format is given (SMILES table) or the format is a Daylight one; such output
     * gets no 2D cleaning and SMARTS-style header type 2.
     */
    private boolean daylightFormat = true;
    /**
     * Coordinates are realigned only when -k is absent and the output format is not a Daylight
     * format.
     */
    private boolean align = false;
    private PrintStream outputStream = null;
    /**
     * Decides in run whether outputStream is closed (file) or only flushed (standard output).
     */
    private boolean outputToFile = false;
    private MolExporter outputMolExporter = null;

    /**
     * Exactly one of rgd and mg is created per setParameters call, depending on -M; the other
     * stays null and decides which run path is taken.
     */
    private RGroupDecomposition rgd = null;
    private MarkushGenerator mg = null;

    /*
     * Gets the search options used by the search object.
     */
    protected MolSearchOptions getSearchOptions() {
        // Delegates to whichever engine exists, so setParameters creates an engine before the base
        // class parses its options.
        return rgd != null ? rgd.getSearchOptions() : mg.getSearchOptions();
    }

    /*
     * Sets the search options to be used by the search object.
     */
    protected void setSearchOptions(MolSearchOptions correctedOptions) {
        // Writes corrected options into the active engine, using the same rgd-or-mg choice as
        // getSearchOptions.
        if (rgd != null) {
            rgd.setSearchOptions(correctedOptions);
        } else {
            mg.setSearchOptions(correctedOptions);
        }
    }

    /*
     * Process commandline arguments.
     */
    public String[] setParameters(final String[] argsInput) throws Exception {

        // Works on a copy so changes made to the array during parsing do not reach the caller's
        // array.
        String[] args = argsInput.clone();

        // check if Markush generation mode:
        boolean markush = false;

        // check for remainings of the -undefinedRAtom option
        undefinedRAtom = -1;

        // This raw scan runs before the base class sees the arguments, because the engine type
        // must be known before search options can be read or set.
        for (int i = 0; i < args.length; i++) {
            String s = args[i];
            // The suffix checks only look at the end of the argument: "...:g" ends in g, "...:gh"
            // in gh and "...:ghe" in ghe, so each value reaches its own branch; any other ending
            // throws.
            if (s.startsWith("--undefinedRAtom:")) {
                if (s.endsWith("g")) {
                    undefinedRAtom = SearchOptions.UNDEF_R_MATCHES_GROUP;
                } else if (s.endsWith("gh")) {
                    undefinedRAtom = SearchOptions.UNDEF_R_MATCHES_GROUP_H;
                } else if (s.endsWith("ghe")) {
                    undefinedRAtom = SearchOptions.UNDEF_R_MATCHES_GROUP_H_EMPTY;
                } else {
                    throw new IllegalArgumentException("Invalid --undefinedRAtom option: " + s);
                }
            } else if (s.equals("-M") || s.equals("--Markush")) {
                markush = true;
            }
        }

        // Only the engine for the chosen mode is created; run later tests rgd for null to pick
        // decomposition or Markush generation.
        if (markush) {
            mg = new MarkushGenerator();
        } else {
            rgd = new RGroupDecomposition();
        }
        // The base class processes the common options (such as standardization and error handling)
        // and leaves the parsed command line in clq for the lookups below.
        args = super.setParameters(args);

        // get scaffold parameter
        String querystr = clq.lookup("-q", "--query", "", 2, true, false).getString();
        // The query string may be a file or an inline SMARTS; ConfigTools builds an importer that
        // getQueries later reads to the end.
        queryMolImporter = ConfigTools.getQueryMolImporter(querystr);

        // check query modification option
        CLQ.Parameter p = clq.lookup("-m", "--query-modification", "", 2, false, false);
        // Lowercased, so "Ra" and "ra" are treated alike.
        String str = (p == null) ? null : p.getString().toLowerCase();

        // The checks use contains in the order h, ra, rs, so the first matching substring wins; a
        // value matching none of them throws.
        queryModification = QMOD_NONE;
        if (str != null) {
            if (str.contains("h")) {
                queryModification = QMOD_ADDH;
            } else if (str.contains("ra")) {
                queryModification = QMOD_ADDR_ANYBOND;
                // Adding R-atoms in place of implicit hydrogens makes "ghe" (group, H or empty)
                // the default, unless --undefinedRAtom already set a mode in the raw scan.
                if (undefinedRAtom == -1) {
                    undefinedRAtom = SearchOptions.UNDEF_R_MATCHES_GROUP_H_EMPTY;
                }
            } else if (str.contains("rs")) {
                queryModification = QMOD_ADDR_SINGLEBOND;
                if (undefinedRAtom == -1) {
                    undefinedRAtom = SearchOptions.UNDEF_R_MATCHES_GROUP_H_EMPTY;
                }
            } else {
                throw new IllegalArgumentException("Invalid --query-modification option: " + str);
            }
        }

        // allHits option
        allHits = (clq.lookup("-A", "--allHits", "", 1, false, false) != null);

        // attachment symbol option
        p = clq.lookup("-a", "--attachment-symbol", "", 2, false, false);
        // Letters are tested in the order n, a, p, m, l, r with contains, so for example "P" maps
        // to the attachment point and "R" to the R-prefixed label.
        str = (p == null) ? null : p.getString().toLowerCase();

        // Reset to the any-atom default each call, so a second setParameters call without -a does
        // not keep an earlier choice.
        attachmentType = RGroupDecomposition.ATTACHMENT_ANY;
        if (str != null) {
            if (str.contains("n")) {
                attachmentType = RGroupDecomposition.ATTACHMENT_NONE;
            } else if (str.contains("a")) {
                attachmentType = RGroupDecomposition.ATTACHMENT_ANY;
            } else if (str.contains("p")) {
                attachmentType = RGroupDecomposition.ATTACHMENT_POINT;
            } else if (str.contains("m")) {
                attachmentType = RGroupDecomposition.ATTACHMENT_MAP;
            } else if (str.contains("l")) {
                attachmentType = RGroupDecomposition.ATTACHMENT_LABEL;
            } else if (str.contains("r")) {
                attachmentType = RGroupDecomposition.ATTACHMENT_RLABEL;
            } else {
                throw new IllegalArgumentException("Invalid --attachment-symbol option: " + str);
            }
        }

        // output style option
        p = clq.lookup("-s", "--style", "", 2, false, false);
        // Style letters combine freely; unknown letters are ignored rather than rejected.
        str = (p == null) ? null : p.getString().toLowerCase();

        outputStyle = INCLUDE_HEADER | INCLUDE_TARGET;
        if (str != null) {
            // Once -s is given, only the listed letters count, so "-s S" gives scaffold only, with
            // no header and no target column.
            outputStyle = 0;
            if (str.contains("h")) {
                outputStyle |= INCLUDE_HEADER;
            }
            if (str.contains("t")) {
                outputStyle |= INCLUDE_TARGET;
            }
            if (str.contains("s")) {
                outputStyle |= INCLUDE_SCAFFOLD;
            }
        }

        // id field option
        p = clq.lookup("-i", "--id", "", 2, false, false);
        // The value "=" is handled in runDecomp as a request to print the 1-based target index
        // instead of a property.
        idField = (p == null) ? null : p.getString();

        // output format
        markush = (clq.lookup("-M", "--Markush", "", 1, false, false) != null);

        p = clq.lookup("-f", "--format", "", 2, false, false);
        // Markush mode is read again from clq; without -f it defaults to "mol", while
        // decomposition without -f leaves null, which means SMILES table output.
        outputFormat = (p == null) ? (markush ? "mol" : null) : p.getString();
        // A null format counts as Daylight, because the SMILES table is plain text.
        daylightFormat = (outputFormat == null || MoleculePropertiesUtil.isDaylightFormat(outputFormat));

        // For example, "-f mrv" without -k gives align true, and "-f smiles" gives false whatever
        // -k says.
        align = (clq.lookup("-k", "--keep-coordinates", "", 1, false, false) == null
             && !daylightFormat);

        colorTag = null;
        // The ID column exists only in the SMILES table, so any explicit or Markush-default format
        // with -i is rejected.
        if (idField != null && outputFormat != null) {
            throw new IllegalArgumentException("ID output column is only available in SMILES table form.");
        }

        // output
        p = clq.lookup("-o", "--output", "", 2, false, false);
        // File output is opened here, before any input is read, so an unwritable path fails during
        // parameter setup.
        outputToFile = (p != null);
        if (p == null) {
            // Standard output is wrapped in a buffer; run only flushes it, so System.out itself
            // stays open.
            outputStream = new PrintStream(new BufferedOutputStream(System.out));
        }
        else {
            FileOutputStream fos = new FileOutputStream(p.getString());
            outputStream = new PrintStream(new BufferedOutputStream(fos));
        }

        if (outputFormat != null) {
            outputMolExporter = new MolExporter(outputStream, outputFormat);
            // The comparison is on the uppercased name, so "sdf" and "SDF" both enable the color
            // map tag.
            if (outputFormat.toUpperCase().startsWith("SDF")) {
                colorTag = PROP_COLORMAP;
            }
        }

        // targets
        targetMolImporters = ConfigTools.getTargetMolImporters(clq);

        return args;
    }

    /*
     * Processes all targets and writes the results to the output.
     */
    private void run() throws SearchException, IOException {
        // getQueries is evaluated before getTargets, so the query input is read completely before
        // any target input.
        try {
            if (rgd != null) {
                runDecomp(getQueries(), getTargets());
            } else {
                runGenerate(getQueries(), getTargets());
            }
        } finally {
            // When an exporter exists it is closed. Then the buffered PrintStream is closed for
            // file output and only flushed for standard output, so standard output stays open for
            // the caller.
            if (outputMolExporter != null) {
                outputMolExporter.close(MolExporter.C_FLUSH_STREAM);
            }
            if (outputStream != null && outputToFile) {
                outputStream.close();
            } else if (outputStream != null) {
                outputStream.flush();
            }

            // Both engines are cleared after each run, so setParameters must be called again
            // before another run.
            rgd = null;
            mg = null;
        }
    }

    private Molecule[] getQueries() throws SearchException, IOException {
        Molecule query = null;

        ArrayList<Molecule> qlist = new ArrayList<Molecule>();
        // Queries go through the same standardizer as targets, so both sides of the match share
        // one chemical representation.
        Standardizer queryStandardizer = targetStandardizer;

        // Reads until the importer returns null; an empty query input gives an empty array, and
        // then nothing is processed.
        while ((query = queryMolImporter.read()) != null) {
            if (queryStandardizer != null) {
                queryStandardizer.standardize(query);
            }
            switch (queryModification) {
            case QMOD_ADDR_ANYBOND:
                // Adds R-atoms in place of implicit hydrogens, with argument 0 for the any-bond
                // mode and 1 for the single-bond mode below.
                RGroupDecomposition.addRGroupsInPlaceOfImplHs(query, 0);
                break;

            case QMOD_ADDR_SINGLEBOND:
                RGroupDecomposition.addRGroupsInPlaceOfImplHs(query, 1);
                break;

            default:
                break;
            }
            qlist.add(query);
        }
        // The importer is closed once all queries are read; a second call would need a new
        // importer from setParameters.
        queryMolImporter.close();

        Molecule[] queries = new Molecule[qlist.size()];
        qlist.toArray(queries);

        return queries;
    }

    private Molecule[] getTargets() throws SearchException, IOException {
        Molecule target = null;

        ArrayList<Molecule> tlist = new ArrayList<Molecule>();

        for (int i = 0; i < targetMolImporters.length; i++) {
            // All importers are drained in order into one list, so targets from several files are
            // numbered as one sequence.
            while ((target = ConfigTools.readMol(targetMolImporters[i], ignoreError)) != null) {
                if (ConfigTools.isReadErrorMol(target)) {
                    // The reported number is one more than the count of targets kept so far; after
                    // one good molecule, two failed reads in a row both report 2.
                    System.err.println("Import error when reading molecule " + (tlist.size() + 1) + ": " + ConfigTools.getReadErrorMessage(target));
                } else {
                    if (targetStandardizer != null) {
                        targetStandardizer.standardize(target);
                    }
                    tlist.add(target);
                }
            }
            // Each importer is closed right after it is exhausted, before the next one is read.
            targetMolImporters[i].close();
        }

        // Only successfully read and standardized targets reach the engines.
        Molecule[] targets = new Molecule[tlist.size()];
        tlist.toArray(targets);

        return targets;
    }

    private void runGenerate(final Molecule[] queries, final Molecule[] targets) throws SearchException, IOException {
        Standardizer queryStandardizer = targetStandardizer;
        if (queryStandardizer != null) {
            // The engine also gets the shared standardizer; null means no standardization, and
            // then the engine's own default is kept.
            mg.setStandardizer(queryStandardizer);
        }

        // targets are constant
        mg.setTargets(targets);

        // One Markush structure is written per query; outputMolExporter always exists here,
        // because Markush mode always has a format.
        for (Molecule query : queries) {
            mg.setQuery(query);

            // Builds the structure from the current query and all targets set above.
            RgMolecule rgmol = mg.generate();
            outputMolExporter.write(rgmol);
        }
    }

    private void runDecomp(final Molecule[] queries, final Molecule[] targets) throws SearchException, IOException {

        Standardizer queryStandardizer = targetStandardizer;
        if (queryStandardizer != null) {
            rgd.setStandardizer(queryStandardizer);
        }

        // Attachment type and alignment stay the same for all queries, so they are set once before
        // the loops.
        rgd.setAttachmentType(attachmentType);
        rgd.setAlign(align);

        // Computed once; "=" replaces the property lookup with the 1-based target index, for
        // example "3" for the third target.
        final boolean idIndex = "=".equals(idField);

        // foreach query
        for (int i = 0; i < queries.length; i++) {
            Molecule query = queries[i];

            // The undefined R-atom mode is applied before each setQuery, so the query is prepared
            // with the chosen matching.
            if (undefinedRAtom != -1) {
                rgd.getSearchOptions().setUndefinedRAtom(undefinedRAtom);
            }

            // set query
            rgd.setQuery(query);   

            // Each query starts its own table, so the header is printed again for the first
            // successful target of every query.
            boolean headerRequired = true;

            for (int j = 0; j < targets.length; j++) {
                Molecule target = targets[j];
                
                // do not set same target again
                if (i == 0 || targets.length > 1) {
                    // With a single target, setTarget runs only for the first query and is reused
                    // afterwards; for example, 3 queries and 1 target give one call, while 2
                    // targets are set for every pair.
                    rgd.setTarget(target);
                }

                // do decomp for target
                String id = idIndex ? ("" + (j + 1))
                          : idField != null ? MPropHandler.getPropertyString(target, idField)
                          : null;

                // The header stays pending until some target actually yields output, so targets
                // without a match do not consume it.
                if (decomp(id, headerRequired)) {
                    headerRequired = false;
                }
            }
        }
    }

    private boolean decomp(final String id, boolean headerRequired) throws SearchException, IOException {
        // prepare settings
        int addCols = 0;
        // addCols bit 1 asks for the target column and bit 2 for the scaffold column in the ligand
        // table.
        if ((outputStyle & INCLUDE_TARGET) != 0) {
            addCols |= 1;
        }
        if ((outputStyle & INCLUDE_SCAFFOLD) != 0) {
            addCols |= 2;
        }

        // create header
        Molecule[] header = null;
        int headerType = 0;

        // The header is built only once per query (headerRequired) and only when the style asks
        // for it; headerType 2 is used for Daylight or SMILES table output and 1 otherwise.
        if (headerRequired && (outputStyle & INCLUDE_HEADER) != 0) {
            headerType = daylightFormat ? 2 : 1;
            header = rgd.getLigandTableHeader(headerType, addCols, colorTag);
        }

        // SMILES table output prints the header separately, not as part of the table
        if (outputFormat == null) {
            headerType = 0;
        }
        
        if (allHits) {
            // For molecule output a nonzero headerType is passed on here, while SMILES table
            // output has reset it to 0 and prints the header itself.
            Molecule[][] ligandTable = rgd.findLigandTable(headerType, addCols, colorTag);

            // Null means no match, and returning false keeps the header pending for the next
            // target.
            if (ligandTable == null) {
                // no row found
                return false;
            }

            // smiles table output
            if (outputFormat == null) {
                StringBuilder sb = new StringBuilder();
                // The header line is printed only when at least one row follows.
                if (header != null && ligandTable.length > 0) {
                    sb.append(getHeaderString(header) + "\n");
                }
                for (int i = 0; i < ligandTable.length; i++) {
                    if (i > 0) {
                        sb.append("\n");
                    }
                    // The same ID is repeated at the start of every row of this target.
                    if (idField != null) {
                        sb.append(id + "\t");
                    }
                    for (int j = 0; j < ligandTable[i].length; j++) {
                        if (j > 0) {
                            sb.append("\t");
                        }
                        // Null cells (no value) and empty molecules (empty component) are both
                        // shown as "-" so the tab-separated columns stay aligned.
                        if (ligandTable[i][j] != null) {
                            if (!ligandTable[i][j].isEmpty()) {
                                sb.append(MolExporter.exportToFormat(ligandTable[i][j], "smiles"));
                            } else {
                                sb.append("-");
                            }
                        } else {
                            sb.append("-");
                        }
                    }
                }
                // The whole table for one target is printed in one call; an empty table prints an
                // empty line.
                outputStream.println(new String(sb));
                // An empty table reports no output, so the header is still printed for the next
                // matching target.
                if (ligandTable.length == 0) {
                    return false;
                }
            } else {
                // molecule output
                for (int i = 0; i < ligandTable.length; i++) {
                    for (int j = 0; j < ligandTable[i].length; j++) {
                        // write row, replace null to denote that no value is found
                        if (ligandTable[i][j] != null) {
                            // clean 2D when required
                            if (!daylightFormat && ligandTable[i][j].getDim() == 0) {
                                // Only molecules without coordinates (dimension 0) are laid out,
                                // and only for non-Daylight formats; existing coordinates are
                                // kept.
                                Cleaner.clean(ligandTable[i][j], 2);
                            }
                            // write to file
                            ConfigTools.writeMol(ligandTable[i][j], outputMolExporter, ignoreError);
                        } else {
                            // Written directly instead of through ConfigTools.writeMol, so the
                            // placeholder record always appears.
                            outputMolExporter.write(EMPTY_MOL);
                        }
                    }
                }
            }
        }
        else {
            // Without -A only one row per target is produced.
            Molecule[] row = rgd.findLigandTableRow(addCols, colorTag);

            if (row == null) {
                // no row found
                return false;
            }

            // smiles table output
            if (outputFormat == null) {
                // print header
                StringBuilder sb = new StringBuilder();
                // In the single-row case the header line is printed whenever one was built,
                // because a row always follows.
                if (header != null) {
                    sb.append(getHeaderString(header) + "\n");
                }
                if (idField != null) {
                    sb.append(id + "\t");
                }
                for (int i = 0; i < row.length; i++) {
                    if (i > 0) {
                        sb.append("\t");
                    }
                    if (row[i] != null) {
                        if (!row[i].isEmpty()) {
                            sb.append(MolExporter.exportToFormat(row[i], "smiles"));
                        } else {
                            // empty component
                            sb.append("-");
                        }
                    } else {
                        // no value
                        sb.append("-");
                    }
                }
                // One line per target, holding the optional ID and the tab-separated SMILES of
                // each ligand column.
                outputStream.println(new String(sb));
            }
            else {
                // molecule output
                if (header != null) {
                    // In molecule output the header molecules are written as the first records,
                    // before the first data row of the query.
                    for (int i = 0; i < header.length; i++) {
                        // clean 2D when required
                        if (!daylightFormat && header[i].getDim() == 0) {
                            Cleaner.clean(header[i], 2);
                        }
                        // write to file
                        ConfigTools.writeMol(header[i], outputMolExporter, ignoreError);
                    }
                }
                for (int i = 0; i < row.length; i++) {
                    // write row, for empty column write empty mol (maintain format)
                    if (row[i] != null) {
                        // clean 2D when required
                        if (!daylightFormat && row[i].getDim() == 0) {
                            Cleaner.clean(row[i], 2);
                        }
                        // write to file
                        ConfigTools.writeMol(row[i], outputMolExporter, ignoreError);
                    } else {
                        // Keeps the number of records per row fixed, so readers can map records
                        // back to columns by position.
                        outputMolExporter.write(EMPTY_MOL);
                    }
                }
            }
        }

        // True tells runDecomp that output was produced, so the header is no longer needed for
        // this query.
        return true;
    }

    private String getHeaderString(Molecule[] header) {
        StringBuilder sb = new StringBuilder();

        // Adds the ID column title only when IDs are printed, matching the row layout built in
        // decomp.
        if (idField != null) {
            sb.append("ID\t");
        }

        for (int i = 0; i < header.length; i++) {
            if (i > 0) {
                sb.append("\t");
            }
            try {
                // Header molecules are written as SMARTS, so query features such as R-atoms and
                // any-atoms keep their meaning in the title line.
                sb.append(MolExporter.exportToFormat(header[i], "smarts"));
            } catch (IOException e) {
                // The export failure is wrapped in an unchecked exception, since this method
                // declares no checked exceptions.
                throw new IllegalArgumentException(e);
            }
        }
        return new String(sb);
    }

    /**
     * Executable R-group decomposition application
     */
    public static void main(String[] args) throws Exception {

        LicenseHandler.getInstance().setSoftwareInformation("Beldetia", "R-group Decomposition CLI");

        // Help is shown only when it is the first argument; -h in a later position goes to normal
        // parsing.
        if (args.length == 0 || "-h".equals(args[0]) || "--help".equals(args[0])) {
            System.out.println(strhelp);
        } else {
            RgDecompCli rgdecomp = new RgDecompCli();
            // setParameters must come first: it creates the engine, opens the output and builds
            // the importers that run uses.
            rgdecomp.setParameters(args);
            rgdecomp.run();
        }
    }
}
