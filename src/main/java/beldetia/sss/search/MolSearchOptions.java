/*
 * Adds to the inherited search options a Chemical Terms filter, a list of user comparators and a
 * dirty flag; the mutators in this class call changed(), which raises the flag until the owner
 * clears it with setDirty(false). setOption turns a tool argument name and value into either a
 * typed setter call or a raw string entry in otherOptions, and rejects anything else. clonecopy
 * moves every field into another instance and leaves that instance dirty.
 */
package beldetia.sss.search;

import beldetia.sss.search.options.ChemTermsFilterOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/**
 * The options of a {@link MolSearch}: the {@link SearchOptions}, a Chemical Terms filter, user
 * comparators, and a flag that tells the search that something changed since it last read them.
 * Options given by name and value ({@link #setOption(String, String)}) are those of the search
 * tools' "--name:value" arguments.
 */
public class MolSearchOptions extends SearchOptions {

    /**
     * Names that setOption accepts without a case of its own: their values are stored in
     * otherOptions as trimmed strings with no check. A name that is neither here nor in the switch
     * is rejected.
     */
    private static final List<String> KEPT_OPTIONS = Arrays.asList("orderSensitive", "tautomerSearch",
            "valence", "chekSpHyb", "mix", "polymer", "endGroupMatching", "transformMonomer", "phaseShift",
            "copolymerMatching", "doubleBondStereo", "stereoModel", "ignoreTetrahedralStereo",
            "ignoreDoubleBondStereo", "ignoreCumuleneOrRingCisTransStereo", "ignoreAxialStereo",
            "ignoreSynAntiStereo", "reactionUnpairedMap", "HCountMatching", "implicitHMatching", "ssrType",
            "keepQueryOrder", "markush", "hitIndexType", "hitOrdering", "optimizeQueries",
            "distinctFirstAtomMatching", "attachedDataMatch", "attachedDataMatchPrefixes",
            "exhaustiveModeLimit", "queryAbsoluteStereo", "targetAbsoluteStereo");

    /**
     * Starts true, so a new instance reads as changed until setDirty(false) is called.
     */
    private boolean dirty = true;
    /**
     * Null object; the setter maps null to it, so the getter never returns null.
     */
    private ChemTermsFilterOption chemTermsFilterOption = ChemTermsFilterOption.NULL;
    /**
     * Only the methods below change this list, and each of them calls changed(); the getter hands
     * out a copy, so edits to that copy leave the flag and the list untouched.
     */
    private List<MolComparator> userComparators = new ArrayList<>();

    /**
     * @param searchType the search type ({@link beldetia.sss.SearchConstants})
     */
    public MolSearchOptions(int searchType) {
        super(searchType);
    }

    /**
     * Here the hook only raises the flag that isDirty reports.
     */
    @Override
    protected void changed() {
        dirty = true;
    }

    /**
     * @return whether an option changed since {@link #setDirty(boolean)} cleared the flag
     */
    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public ChemTermsFilterOption getChemTermsFilterOption() {
        return chemTermsFilterOption;
    }

    public void setChemTermsFilterOption(ChemTermsFilterOption option) {
        chemTermsFilterOption = option == null ? ChemTermsFilterOption.NULL : option;
        changed();
    }

    /**
     * Duplicates are kept: adding the same comparator twice stores it twice, and List.remove in
     * deleteUserComparator drops only the first occurrence.
     */
    public void addUserComparator(MolComparator comparator) {
        userComparators.add(comparator);
        changed();
    }

    public void deleteUserComparator(MolComparator comparator) {
        userComparators.remove(comparator);
        changed();
    }

    public void deleteAllUserComparators() {
        userComparators.clear();
        changed();
    }

    /**
     * @return the user comparators (a copy)
     */
    public List<MolComparator> getUserComparators() {
        return new ArrayList<>(userComparators);
    }

    /**
     * Copies these options into the given ones, which become dirty.
     * @param target the options to overwrite
     */
    public void clonecopy(MolSearchOptions target) {
        // Fields are written directly rather than through setters. The other-options map and the
        // comparator list are copied into new containers, but the filter option and the comparator
        // objects themselves are shared.
        target.searchType = searchType;
        target.chargeMatching = chargeMatching;
        target.isotopeMatching = isotopeMatching;
        target.radicalMatching = radicalMatching;
        target.exactBondMatching = exactBondMatching;
        target.exactQueryAtomMatching = exactQueryAtomMatching;
        target.vagueBondLevel = vagueBondLevel;
        target.stereoSearchType = stereoSearchType;
        target.doubleBondStereoMatchingMode = doubleBondStereoMatchingMode;
        target.undefinedRAtom = undefinedRAtom;
        target.bridgingRAllowed = bridgingRAllowed;
        target.rLigandEqualityCheck = rLigandEqualityCheck;
        target.timeoutLimitMilliseconds = timeoutLimitMilliseconds;
        target.otherOptions = new TreeMap<>(otherOptions);
        target.chemTermsFilterOption = chemTermsFilterOption;
        target.userComparators = new ArrayList<>(userComparators);
        // Set regardless of this instance's flag.
        target.dirty = true;
    }

    /**
     * Sets an option by the name and value of a search tool argument "--name:value".
     * @param name the option name
     * @param value the value
     * @throws IllegalArgumentException for an unknown name or a value the option does not take
     */
    public void setOption(String name, String value) throws IllegalArgumentException {
        // A null value becomes "", which yes() reads as true, so "--name" with no value switches a
        // flag on.
        String v = value == null ? "" : value.trim();
        switch (name) {
            case "t":
                setSearchType(parseSearchType(v));
                break;
            case "exactAtomMatching":
            case "exactQueryAtomMatching":
                setExactQueryAtomMatching(yes(name, v));
                break;
            case "exactBondMatching":
                setExactBondMatching(yes(name, v));
                break;
            case "exactRadicalMatching":
                // A "no" value sets DEFAULT rather than keeping the previous mode.
                setRadicalMatching(yes(name, v) ? EXACT : DEFAULT);
                break;
            case "exactIsotopeMatching":
                setIsotopeMatching(yes(name, v) ? EXACT : DEFAULT);
                break;
            case "exactChargeMatching":
                setChargeMatching(yes(name, v) ? EXACT : DEFAULT);
                break;
            // The index of the letter is passed as the mode: "d" gives 0, "e" gives 1, "i" gives
            // 2.
            case "charge":
                setChargeMatching(dei(name, v));
                break;
            case "isotope":
                setIsotopeMatching(dei(name, v));
                break;
            case "radical":
                setRadicalMatching(dei(name, v));
                break;
            case "vagueBond":
                setVagueBondLevel(vagueBond(v));
                break;
            case "homologyNarrowTranslation":
            case "homologyBroadTranslation":
                // pick only validates here and its index is discarded; the value is stored as
                // given, so "M" passes the case-insensitive check and is kept as "M".
                pick(name, v, "n", "a", "m");
                otherOptions.put(name, v);
                changed();
                break;
            case "stereoSearchType":
                // The position in the list is the type: "s" gives 0 and "e" gives 2.
                setStereoSearchType(pick(name, v, "s", "i", "e", "d", "a"));
                break;
            case "undefinedRAtom":
                // Offsets from UNDEF_R_MATCHES_GROUP: "g" adds 0, "gh" adds 1 and "ghe" adds 2.
                setUndefinedRAtom(UNDEF_R_MATCHES_GROUP + pick(name, v, "g", "gh", "ghe"));
                break;
            case "bridgingRAllowed":
                bridgingRAllowed = yes(name, v);
                changed();
                break;
            case "RLigandEqualityCheck":
                rLigandEqualityCheck = yes(name, v);
                changed();
                break;
            case "timeoutLimitMilliseconds":
                try {
                    // An empty value fails to parse here, and the NumberFormatException becomes
                    // the cause of the IllegalArgumentException.
                    timeoutLimitMilliseconds = Long.parseLong(v);
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Invalid value of " + name + ": " + v, e);
                }
                changed();
                break;
            default:
                // Reached for every name without a case above, including listed ones such as
                // "valence", whose value is not checked.
                if (!KEPT_OPTIONS.contains(name)) {
                    throw new IllegalArgumentException("Unknown search option: " + name);
                }
                otherOptions.put(name, v);
                changed();
        }
    }

    private static int parseSearchType(String v) {
        // Names are matched case-insensitively. Any other integer text is accepted as the type
        // number unchecked: "3" gives 3.
        switch (v.toLowerCase()) {
            case "s":
            case "sub":
            case "substructure":
                return SUBSTRUCTURE;
            case "f":
            case "full":
                return FULL;
            case "ff":
            case "fullfragment":
                return FULL_FRAGMENT;
            case "d":
            case "dup":
            case "duplicate":
                return DUPLICATE;
            default:
                try {
                    return Integer.parseInt(v);
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Invalid search type: " + v, e);
                }
        }
    }

    /** An empty value counts as yes, so "--name" alone switches a flag on. */
    private static boolean yes(String name, String v) {
        if (v.isEmpty() || v.equalsIgnoreCase("y") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("true")) {
            return true;
        }
        if (v.equalsIgnoreCase("n") || v.equalsIgnoreCase("no") || v.equalsIgnoreCase("false")) {
            return false;
        }
        // Any other word, such as "1" or "on", is rejected.
        throw new IllegalArgumentException("Invalid value of " + name + ": " + v);
    }

    private static int dei(String name, String v) {
        return pick(name, v, "d", "e", "i");
    }

    /**
     * Case-insensitive linear search. The order of the values argument fixes the returned numbers,
     * so callers depend on it.
     */
    private static int pick(String name, String v, String... values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equalsIgnoreCase(v)) {
                return i;
            }
        }
        throw new IllegalArgumentException("Invalid value of " + name + ": " + v);
    }

    private static int vagueBond(String v) {
        // Unlike the other parsers, this match is case-sensitive: "H" throws while "h" gives 1.
        switch (v) {
            case "n":
            case "0":
                return VAGUE_BOND_OFF;
            case "h":
            case "1":
                return 1;
            case "2":
                return VAGUE_BOND_RING;
            case "3":
                return VAGUE_BOND_ALL;
            case "4":
                return VAGUE_BOND_IGNORE;
            default:
                throw new IllegalArgumentException("Invalid value of vagueBond: " + v);
        }
    }
}
