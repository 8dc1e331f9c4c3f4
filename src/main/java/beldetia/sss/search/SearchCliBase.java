/*
 * Turns search command-line arguments into a search type, a MolSearchOptions object, an optional
 * target standardizer and an ignore-error flag, and holds the help text for the search options.
 * setParameters works in passes: -t arguments first pick the search type and hand a fresh options
 * object to setSearchOptions. Then every other "--name:value" argument is offered to the options
 * from getSearchOptions. Whatever those options reject is left for CLQ lookups of -S and -g.
 * Subclasses keep the options through the two abstract accessors and receive the unhandled
 * arguments as the return value.
 */
package beldetia.sss.search;

import beldetia.common.util.CLQ;
import beldetia.sss.SearchConstants;
import beldetia.sss.search.extended.util.StandardizerUtil;
import beldetia.standardizer.Standardizer;

import java.io.File;
import java.util.ArrayList;

public abstract class SearchCliBase implements SearchConstants {

    /**
     * Platform line separator that joins every help line; it must stay declared above the help
     * strings, because their non-constant initializers run in textual order.
     */
    protected static final String LINE_SEP = System.getProperty("line.separator");

    // Second half of the search options help, appended to searchOptionsHelp.
    private final static String searchOptionsHelp2 =
        LINE_SEP +
        "             H0 means no extra H other than explicitly drawn." + LINE_SEP +
        "        E    (equal, daylight behavior) target atom must have H-s equal to " + LINE_SEP +
        "             H count number." + LINE_SEP +
        "        A    automatically determine whether G or E should be used, from the" + LINE_SEP +
        "             query source. (smiles and smarts source: E, all other: G)." + LINE_SEP +
        "--implicitHMatching:d/y/n/i   Describes the matching of implicit and " + LINE_SEP +
        "                              explicit hydrogens." + LINE_SEP +
        "      Values:" + LINE_SEP +
        "        d   Default: its value is y in almost every cases." + LINE_SEP +
        "            There is only one exception: its value is n in case of duplicate" + LINE_SEP +
        "            search against a query table in a database." + LINE_SEP +
        "        y   Implicit and explicit hydrogens can match. In case of duplicate" + LINE_SEP +
        "        search, the sum of implicit and explicit hydrogens of the query atom" + LINE_SEP +
        "        and the sum on the matched target atom must equal." + LINE_SEP +
        "        n   An explicit hydrogen matches only on another explicit hydrogen. The " + LINE_SEP +
        "            number of implicit hydrogens (of the matching atoms) are not checked." + LINE_SEP +
        "        i   Implicit and explicit hydrogens are ignored. Hydrogens are excluded" + LINE_SEP +
        "            from the matching." + LINE_SEP +
        "            For a more detailed explanation see:" + LINE_SEP +
        "            http://docs.example/jchem/doc/dev/java/api/beldetia/sss/search/SearchOptions.html#setImplicitHMatching(int)" + LINE_SEP +
        "--ssrType:s/c   Describes the set of smallest rings to use for atom " + LINE_SEP +
        "                              property calculations." + LINE_SEP +
        "      Values:" + LINE_SEP +
        "        s   Smallest set of smallest rings(SSSR), may vary depending on atom orders." + LINE_SEP +
        "        c   Complete set of smallest rings(CSSR)." + LINE_SEP +
        "--keepQueryOrder              Does not rearrange the atoms of the query which " + LINE_SEP +
        "                              is done to achieve best search performance." + LINE_SEP +
        "--markush:n/y                 Disable/enable special handling of" + LINE_SEP +
        "                              Markush targets. Default is n." + LINE_SEP +
        "                              Enabling requires special license. " + LINE_SEP +
        "--hitIndexType:m/i            For Markush targets returns hits for the " + LINE_SEP +
        "                              original Markush diagram (m - default) or for the" + LINE_SEP +
        "                              inner compiled representation (i)(See --allHits)." + LINE_SEP +
        "--hitOrdering:n/g             Hit ordering type for undefined R-atom" + LINE_SEP +
        "                              atom-group matches." + LINE_SEP +
        "                               Possible values:" + LINE_SEP +
        "                               n - none (default)," + LINE_SEP +
        "                               g - order hits by R-atom matches processed" + LINE_SEP +
        "                                   in the order of R-group numbers:" + LINE_SEP +
        "                                   1. heavy group, 2. H atom, 3. empty group" + LINE_SEP +
        "--optimizeQueries:y/n         Tries to speed up search when query molecule " + LINE_SEP +
        "                              contains special query features (atom lists, " + LINE_SEP +
        "                              bond lists) Default is y." + LINE_SEP +
        "--distinctFirstAtomMatching:n/y   Disable/enable special findAll algorithm." + LINE_SEP +
        "                              If set, the hits must have different first atoms." + LINE_SEP +
        "                              Default is n." + LINE_SEP +
        "--attachedDataMatch           Describes whether attached data" + LINE_SEP +
        "                              is compared." + LINE_SEP +
        "      Values:" + LINE_SEP +
        "        i   Default: ignores attached data when checks matching." + LINE_SEP +
        "        g   general: if attached data is present in query, it must be" + LINE_SEP +
        "            present in target as well." + LINE_SEP +
        "        e   exact: existing attached data must match" + LINE_SEP +
        "            both in query and target." + LINE_SEP +
        "--attachedDataMatchPrefixes   Comma separated list of name prefixes" + LINE_SEP +
        "                              (of attached data labels), that will be" + LINE_SEP +
        "                              compared. When not set or set to empty" + LINE_SEP +
        "                              string all attached data is checked. " + LINE_SEP +
        "                              Effective only when attachedDataMatch" + LINE_SEP +
        "                              is not set to 'i'." + LINE_SEP +
        "--timeoutLimitMilliseconds    The search timeouts reaching this number" + LINE_SEP +
        "                          of milliseconds. Setting to -1 means no " + LINE_SEP +
        "                          timeout (Default 120000)" + LINE_SEP +
        "--exhaustiveModeLimit         Upon reaching this number of steps, the " + LINE_SEP +
        "                          search switches to exhaustive mode from " + LINE_SEP +
        "                          fast mode. Setting to -1 means never." + LINE_SEP +
        "                          (Default -1)" + LINE_SEP;

    /**
     * The last entry here, the G value of --HCountMatching, runs on into searchOptionsHelp2; that
     * field is declared earlier, so it is already initialized when this concatenation runs,
     * otherwise the text would end in "null".
     */
    public final static String searchOptionsHelp =
        "--orderSensitive              Switches on order sensitive search" + LINE_SEP +
        "--tautomerSearch:d/y/is/n     Tautomer search mode: d - default, y - on, is - on with" + LINE_SEP +
        "                              ignore stereo information in tautomer regions, n - off." + LINE_SEP +
        "                              When set to d, tautomer search is off," + LINE_SEP +
        "                              except in case of duplicate search in" + LINE_SEP +
        "                              a tautomer duplicate database table." + LINE_SEP +
        "--exactAtomMatching:y/n       Exact atom matching (y) or not (n). Default is n." + LINE_SEP +
        "                              (Deprecated.)" + LINE_SEP +
        "--exactQueryAtomMatching:y/n  Exact query atom matching (y) or not (n)." + LINE_SEP +
        "                              Default is n (except in case of duplicate search)." + LINE_SEP +
        "--exactBondMatching:y/n       Exact bond matching (y) or not (n)." + LINE_SEP +
        "                              Default is n (except in case of duplicate search)." + LINE_SEP +
        "--exactRadicalMatching:y/n    Exact radical matching (y) or not (n)." + LINE_SEP +
        "                              Default is n. (--radical is preferred instead.)" + LINE_SEP +
        "--exactIsotopeMatching:y/n    Exact isotope matching (y) or not (n)." + LINE_SEP +
        "                              Default is n. (--isotope is preferred instead.)" + LINE_SEP +
        "--exactChargeMatching:y/n     Exact charge matching (y) or not (n)." + LINE_SEP +
        "                              Default is n. (--charge is preferred instead.)" + LINE_SEP +
        "--charge:d/e/i                Charge matching mode: d - default," + LINE_SEP +
        "                              e - exact, i - ignore" + LINE_SEP +
        "                              --charge:i forces --implicitHMatching:i in case of" + LINE_SEP +
        "                              duplicate search" + LINE_SEP +
        "--isotope:d/e/i               Isotope matching mode: d - default," + LINE_SEP +
        "                              e - exact, i - ignore" + LINE_SEP +
        "--radical:d/e/i               Radical matching mode: d - default," + LINE_SEP +
        "                              e - exact, i - ignore" + LINE_SEP +
        "--valence:d/i                 Valence matching mode: d - default, i - ignore" + LINE_SEP +
        "--vagueBond:n/h/1/2/3/4       Vague handling of bond types:" + LINE_SEP +
        "                               n - off" + LINE_SEP +
        "                               h - half: handling of certain 5-membered ambiguous" + LINE_SEP +
        "                                   aromatic rings like [C,N]1C=CC=C1 (default" + LINE_SEP +
        "                                   from version 15.9.14)" + LINE_SEP +
        "                               1 - handling of certain 5-membered ambiguous" + LINE_SEP +
        "                                   aromatic rings like [C,N]1C=CC=C1 and 1-atom-long" + LINE_SEP +
        "                                   aromatic ring ligands and bridging bonds" + LINE_SEP +
        "                                   between two aromatic rings (default in versions" + LINE_SEP +
        "                                   prior to 15.9.14)" + LINE_SEP +
        "                               2 - all single and double ring bonds" + LINE_SEP +
        "                                   match aromatic" + LINE_SEP +
        "                               3 - all single and double bonds" + LINE_SEP +
        "                                   match aromatic " + LINE_SEP +
        "                               4 - ignore all bond types" + LINE_SEP +
        "--chekSpHyb                   Switch on sp hybridization checking." + LINE_SEP +
        "--mix:d/i                     Handling of com, mix and for brackets: d - default," + LINE_SEP +
        "                                i - ignore" + LINE_SEP +
        "--polymer:d/i                 Handling of polymer brackets: d - default," + LINE_SEP +
        "                                i - ignore" + LINE_SEP +
        "--endGroupMatching:y/n        Polymer end groups must match: y - yes," + LINE_SEP +
        "                                n - no (default: yes)" + LINE_SEP +
        "--transformMonomer:y/n        Polymer in their source based representation" + LINE_SEP +
        "                              are transformed to structure based : y - yes," + LINE_SEP +
        "                                n - no (default: yes)" + LINE_SEP +
        "--phaseShift:y/n              Polymers match the phase shifted variant:" + LINE_SEP +
        "                              y - yes, n - no (default: yes)" + LINE_SEP +
        "--copolymerMatching:y/n       Polymers in copolymers can only be matched by" + LINE_SEP +
        "                              copolymers: y-yes, n-no (default: no)" + LINE_SEP +
        "--homologyNarrowTranslation:n/a/m  Query homology pseudo atoms are matching" + LINE_SEP +
        "                              on the represented group or only on pseudo: " + LINE_SEP +
        "                              n - none, a - all, m - marked atoms only  " + LINE_SEP +
        "                              (default: none)" + LINE_SEP +
        "--homologyBroadTranslation:n/a/m  If specific atoms can match target  " + LINE_SEP +
        "                              homology atoms: " + LINE_SEP +
        "                              n - none, a - all, m - marked atoms only  " + LINE_SEP +
        "                              (default: none)" + LINE_SEP +
        "--doubleBondStereo:N/M/A      Double bond stereo Matching mode: None/Marked/All" + LINE_SEP +
        "                              Default is M (marked)." + LINE_SEP +
        "--stereoSearchType:s/i/e/d/a  Sets the stereo search type." + LINE_SEP +
        "                              Possible values:" + LINE_SEP +
        "                                s - stereo specific searching (default)" + LINE_SEP +
        "                                i - ignore stereo" + LINE_SEP +
        "                                e - exact stereo" + LINE_SEP +
        "                                d - diastereomer search" + LINE_SEP +
        "                                a - enantiomer search" + LINE_SEP +
        "--stereoModel:d/l/g/c         Sets the used stereo model (for tetrahedral and " + LINE_SEP +
        "                              double bond stereo). Possible values: d - default," + LINE_SEP +
        "                              l - local, g - global, c - comprehensive" + LINE_SEP +
        "--ignoreTetrahedralStereo:y/n Option for ignoring tetrahedral stereo " + LINE_SEP +
        "                              during searching: y - yes (ignore), n - no" + LINE_SEP +
        "                              (default: no)" + LINE_SEP +
        "--ignoreDoubleBondStereo:y/n  Option for ignoring double bond stereo during " + LINE_SEP +
        "                              searching: y - yes (ignore), n - no" + LINE_SEP +
        "                              (default: no)" + LINE_SEP +
        "--ignoreCumuleneOrRingCisTransStereo:y/n      Option for ignoring cumulene " + LINE_SEP +
        "                              or ring cis-trans stereo during " + LINE_SEP +
        "                              searching: y - yes (ignore), n - no" + LINE_SEP +
        "                              (default: yes)" + LINE_SEP +
        "--ignoreAxialStereo:y/n       Option for ignoring axial stereo during " + LINE_SEP +
        "                              searching: y - yes (ignore), n - no" + LINE_SEP +
        "                              (default: yes)" + LINE_SEP +
        "--ignoreSynAntiStereo:y/n     Option for ignoring syn-anti stereo during " + LINE_SEP +
        "                              searching: y - yes (ignore), n - no" + LINE_SEP +
        "                              (default: yes)" + LINE_SEP +
        "--reactionUnpairedMap:All/unpairedOnly   Option for matching unpaired maps in " + LINE_SEP +
        "                                         reaction search:" + LINE_SEP +
        "                                   All(default): match to any atom map, " + LINE_SEP +
        "                                   unPairedOnly: match to unpaired map only. " + LINE_SEP +
        "--HCountMatching:G/E/A        Hydrogen count query property interpretation." + LINE_SEP +
        "      Values:" + LINE_SEP +
        "        G    (greater or equal, mdl behavior) target atom must have H-s" + LINE_SEP +
        "             greater or equal to query H-s, in excess of explicit H-s. " + searchOptionsHelp2;

    /**
     * Help for the two AbsoluteStereo flags where no database mode applies;
     * absoluteStereoDBIncludedHelp is the variant that also notes they have no effect in database
     * mode.
     */
    public final static String absoluteStereoHelp =
        "--queryAbsoluteStereo:y/n     All chiral atoms are absolute(y, default) or" + LINE_SEP +
        "                              consider chiral flag(n) in case of MDL mol files" + LINE_SEP +
        "                              w/o enhanced stereo labels." + LINE_SEP +
        "--targetAbsoluteStereo:y/n    All chiral atoms are absolute(y, default) or" + LINE_SEP +
        "                              consider chiral flag(n) in case of MDL mol files" + LINE_SEP +
        "                              w/o enhanced stereo labels.";

    /**
     * Used instead of absoluteStereoHelp where a database mode exists; it adds --DBAbsoluteStereo,
     * whose T/C/A values set both flags there.
     */
    public final static String absoluteStereoDBIncludedHelp =
        "--queryAbsoluteStereo:y/n     All chiral atoms are absolute(y, default) or" + LINE_SEP +
        "                              consider chiral flag(n) in case of MDL mol files" + LINE_SEP +
        "                              w/o enhanced stereo labels. Has no effect in" + LINE_SEP +
        "                              database mode." + LINE_SEP +
        "--targetAbsoluteStereo:y/n    All chiral atoms are absolute(y, default) or" + LINE_SEP +
        "                              consider chiral flag(n) in case of MDL mol files" + LINE_SEP +
        "                              w/o enhanced stereo labels. Has no effect in" + LINE_SEP +
        "                              database mode." + LINE_SEP +
        "--DBAbsoluteStereo:T/C/A      In database mode, sets the above two" + LINE_SEP +
        "                              AbsoluteStereo flags." + LINE_SEP +
        "                                T:(default) as set for table in database." + LINE_SEP +
        "                                C: always check chiral flag(false)" + LINE_SEP +
        "                                A: always absolute stereo(true)";

    /**
     * Null unless -S/--standardize is given; then built from a file when the value names an
     * existing path, otherwise from the value itself.
     */
    protected Standardizer targetStandardizer;
    /**
     * True exactly when -g/--ignore-error appears among the arguments left after option parsing;
     * only its presence is checked.
     */
    protected boolean ignoreError = false;

    /** Helps to handle command line arguments. */
    protected CLQ clq = null;

    /**
     * Starts as SUBSTRUCTURE and changes only when a -t argument carries a value; -t:c stores
     * COUNTHITS here while its options still use SUBSTRUCTURE.
     */
    protected int searchType = SUBSTRUCTURE;
    /**
     * Stored in searchType only for -t:c; MolSearchOptions is never built with it, so it just
     * tells subclasses that -t:c was given.
     */
    protected final static int COUNTHITS = 100;
    /**
     * Default 0.3; a -t:i argument with a number after it replaces this value, while a bare -t:i
     * keeps it.
     */
    protected float dissimilarityThreshold = 0.3f;
    /**
     * Set once any argument starting with -t or --t: is seen, even when its value is missing and
     * searchType is left unchanged.
     */
    protected boolean searchTypeSet = false;

    /**
     * Supplies the options that non -t "--" arguments are applied to; setParameters calls it once,
     * after all -t arguments are processed.
     */
    protected abstract MolSearchOptions getSearchOptions();

    /**
     * Receives each new options object from initSearchType and, at the end of option parsing, the
     * object that got the "--" settings.
     */
    protected abstract void setSearchOptions(MolSearchOptions msoptions);

    protected SearchCliBase() {
    }

    /**
     * Sets parameters.
     *
     * @param argsInput an array of command string arguments.
     *
     * @return handled command line arguments array
     */
    public String[] setParameters(final String[] argsInput) throws Exception {
        // The returned array is built fresh from notHandledOptions; this copy only feeds
        // initSearchType, which reads it but does not change it.
        final String[] args = argsInput.clone();
        ArrayList<String> notSearchTypeOptions = new ArrayList<String> ();
        // First pass: -t and --t: arguments are consumed here and never reach the later pass or
        // the returned array; every other argument keeps its order.
        for (int argumentIndex = 0; argumentIndex < args.length; argumentIndex++) {
            final String arg = args[argumentIndex];
            if (arg.startsWith("-t") || arg.startsWith("--t:")) {
                // indexOf finds the first 't', at 1 for "-t:s" and at 2 for "--t:s", so
                // initSearchType reads the separator and value right after it in both forms.
                final int positionOfTOption = arg.indexOf('t');
                initSearchType(args, argumentIndex, positionOfTOption);
                searchTypeSet = true;
            } else {
                notSearchTypeOptions.add(arg);
            }
        }
        // Fetched only after the first pass, so options that initSearchType handed to the subclass
        // can be the object the remaining settings land on.
        final MolSearchOptions mso = getSearchOptions();
        ArrayList<String> notHandledOptions = new ArrayList<String> ();
        for (final String arg : notSearchTypeOptions) {
            // Second pass: each "--name:value" or bare "--name" is offered to the options; an
            // IllegalArgumentException from setOption marks it as not a search option, and it
            // joins the arguments without "--" in notHandledOptions.
            if (arg.startsWith("--")) {
                final String[] nameAndValue = splitNV(arg);
                try {
                    mso.setOption(nameAndValue[0], nameAndValue[1]);
                } catch (IllegalArgumentException e) {
                    notHandledOptions.add(arg);
                }
            } else {
                notHandledOptions.add(arg);
            }
        }
        // Hands the options back so that settings applied to the fetched object take effect in the
        // subclass.
        setSearchOptions(mso);
        final String[] argumentsToHandle = new String[notHandledOptions.size()];
        notHandledOptions.toArray(argumentsToHandle);
        // The remaining arguments, in input order, are searched by CLQ for the two flags below and
        // also returned to the caller for its own handling.
        clq = new CLQ(argumentsToHandle, null);
        CLQ.Parameter p = clq.lookup("-S", "--standardize", "", 2, false, false);
        if (p != null) {
            String stconfig = p.getString();
            // A -S given without a value is rejected here rather than passing null to a
            // Standardizer constructor.
            if (stconfig == null) {
                throw new IllegalArgumentException("error: no standardizer configuration supplied after -S/--standardize");
            }
            File file = new File(stconfig);
            // An existing path is read as a configuration file; any other value, such as an inline
            // configuration string, goes to the string constructor.
            targetStandardizer = file.exists() ? new Standardizer(file) : new Standardizer(stconfig);
            StandardizerUtil.checkStandardizer(targetStandardizer);
        }
        ignoreError = clq.lookup("-g", "--ignore-error", "", 1, false, false) != null;
        return argumentsToHandle;
    }

    /**
     * Parses the value after a -t option at arguments[argumentIndex]; nothing happens unless at
     * least two characters follow the 't' and the first of them is ':' or '='. Then "c", values
     * starting with "i", and anything else each choose a search type and a fresh MolSearchOptions
     * that replaces the subclass's options.
     */
    protected void initSearchType(final String[] arguments, int argumentIndex, final int positionOfTOption) {
        final String argument = arguments[argumentIndex];
        // With t at index 1, "-t:s" (length 4) passes since 1 < 2, while "-t:" and "-t" are
        // skipped silently and leave searchType unchanged.
        if (positionOfTOption < argument.length() - 2) {
            final char separator = argument.charAt(positionOfTOption + 1);
            if (separator == ':' || separator == '=') {
                final String value = argument.substring(positionOfTOption + 2);
                final MolSearchOptions searchOptions;
                // "c" needs an exact match, so a value such as "cx" falls through to the last
                // branch.
                if ("c".equals(value)) {
                    searchOptions = new MolSearchOptions(SUBSTRUCTURE);
                    searchType = COUNTHITS;
                } else if (value.startsWith("i")) {
                    searchOptions = new MolSearchOptions(SIMILARITY);
                    searchType = SIMILARITY;
                    // The threshold is parsed from positionOfTOption+4 onward, skipping the 'i'
                    // and one more character; for "-t:i:0.5", t is at 1, parsing starts at index 5
                    // and gives 0.5, while "-t:i" keeps the current value. A non-numeric remainder
                    // makes parseFloat throw NumberFormatException out of setParameters.
                    if (argument.length() > positionOfTOption + 4) {
                        final String num = argument.substring(positionOfTOption + 4);
                        dissimilarityThreshold = Float.parseFloat(num);
                    }
                } else {
                    searchOptions = new MolSearchOptions(SUBSTRUCTURE);
                    // Other values are interpreted by MolSearchOptions under the option name "t",
                    // and searchType is read back from it, so the accepted letters are whatever
                    // setOption recognizes.
                    searchOptions.setOption("t", value);
                    searchType = searchOptions.getSearchType();
                }
                // Each -t argument replaces the options object, so with several of them the last
                // wins; their position relative to "--" options does not matter, since those are
                // applied afterwards.
                setSearchOptions(searchOptions);
            }
        }
    }

    /**
     * Splits at the first colon into a name, with the leading two characters dropped, and a value;
     * without a colon the value is empty. For example, "--keepQueryOrder" gives {"keepQueryOrder",
     * ""}, "--charge:e" gives {"charge", "e"}, and a value containing further colons keeps them.
     */
    private String[] splitNV(final String s) {
        final int colonIndex = s.indexOf(':');
        final String[] result = new String[2];
        if (colonIndex == -1) {
            result[0] = s.substring(2);
            result[1] = "";
        } else {
            result[0] = s.substring(2, colonIndex);
            result[1] = (colonIndex == s.length()) ? "" : s.substring(colonIndex + 1);
        }
        return result;
    }
}
