package beldetia.sss.search;

import beldetia.sss.SearchConstants;

import java.util.Map;
import java.util.TreeMap;

/**
 * Options of a structure search: the search type and the matching rules of atoms, bonds and
 * R-atoms. Atom property matching (charge, isotope, radical) takes {@link #DEFAULT} (a property the
 * query atom sets must be equal on the target atom), {@link #EXACT} (equal also when the query atom
 * does not set it) or {@link #IGNORE}.
 */
public class SearchOptions implements SearchConstants {

    /** Atom property matching: compare what the query atom sets. */
    public static final int DEFAULT = 0;
    /** Atom property matching: the values must be equal. */
    public static final int EXACT = 1;
    /** Atom property matching: not compared. */
    public static final int IGNORE = 2;

    /** Undefined R-atom: matches a group with at least one heavy atom. */
    public static final int UNDEF_R_MATCHES_GROUP = 2;
    /** Undefined R-atom: matches a group or a hydrogen. */
    public static final int UNDEF_R_MATCHES_GROUP_H = 3;
    /** Undefined R-atom: matches a group, a hydrogen or the empty set. */
    public static final int UNDEF_R_MATCHES_GROUP_H_EMPTY = 4;

    /** Vague bond: off. */
    public static final int VAGUE_BOND_OFF = 0;
    /** Vague bond: single and double ring bonds match aromatic. */
    public static final int VAGUE_BOND_RING = 2;
    /** Vague bond: all single and double bonds match aromatic. */
    public static final int VAGUE_BOND_ALL = 3;
    /** Vague bond: bond types are ignored. */
    public static final int VAGUE_BOND_IGNORE = 4;

    protected int searchType;
    protected int chargeMatching = DEFAULT;
    protected int isotopeMatching = DEFAULT;
    protected int radicalMatching = DEFAULT;
    protected boolean exactBondMatching = false;
    protected boolean exactQueryAtomMatching = false;
    protected int vagueBondLevel = VAGUE_BOND_OFF;
    protected int stereoSearchType = 0;
    protected int doubleBondStereoMatchingMode = 1;
    /** -1: chosen by the search (g h for queries with R-atoms). */
    protected int undefinedRAtom = -1;
    protected boolean bridgingRAllowed = false;
    protected boolean rLigandEqualityCheck = true;
    protected long timeoutLimitMilliseconds = 120000;
    /** The options that are kept but do not change the matching here, by name. */
    protected Map<String, String> otherOptions = new TreeMap<>();

    /**
     * @param searchType the search type ({@link SearchConstants})
     */
    public SearchOptions(int searchType) {
        this.searchType = searchType;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
        changed();
    }

    public int getChargeMatching() {
        return chargeMatching;
    }

    public void setChargeMatching(int chargeMatching) {
        this.chargeMatching = chargeMatching;
        changed();
    }

    public int getIsotopeMatching() {
        return isotopeMatching;
    }

    public void setIsotopeMatching(int isotopeMatching) {
        this.isotopeMatching = isotopeMatching;
        changed();
    }

    public int getRadicalMatching() {
        return radicalMatching;
    }

    public void setRadicalMatching(int radicalMatching) {
        this.radicalMatching = radicalMatching;
        changed();
    }

    public boolean isExactBondMatching() {
        return exactBondMatching;
    }

    public void setExactBondMatching(boolean b) {
        exactBondMatching = b;
        changed();
    }

    public boolean isExactQueryAtomMatching() {
        return exactQueryAtomMatching;
    }

    public void setExactQueryAtomMatching(boolean b) {
        exactQueryAtomMatching = b;
        changed();
    }

    public int getVagueBondLevel() {
        return vagueBondLevel;
    }

    public void setVagueBondLevel(int level) {
        vagueBondLevel = level;
        changed();
    }

    public int getStereoSearchType() {
        return stereoSearchType;
    }

    public void setStereoSearchType(int type) {
        stereoSearchType = type;
        changed();
    }

    public void setDoubleBondStereoMatchingMode(int mode) {
        doubleBondStereoMatchingMode = mode;
        changed();
    }

    public int getUndefinedRAtom() {
        return undefinedRAtom;
    }

    public void setUndefinedRAtom(int mode) {
        undefinedRAtom = mode;
        changed();
    }

    public boolean isBridgingRAllowed() {
        return bridgingRAllowed;
    }

    public boolean isRLigandEqualityCheck() {
        return rLigandEqualityCheck;
    }

    public long getTimeoutLimitMilliseconds() {
        return timeoutLimitMilliseconds;
    }

    /**
     * Called by every setter; {@link MolSearchOptions} marks itself changed.
     */
    protected void changed() {
    }

    @Override
    public String toString() {
        return "searchType=" + searchType + " charge=" + chargeMatching + " isotope=" + isotopeMatching
                + " radical=" + radicalMatching + " exactBond=" + exactBondMatching
                + " exactQueryAtom=" + exactQueryAtomMatching + " vagueBond=" + vagueBondLevel
                + " undefinedRAtom=" + undefinedRAtom + " " + otherOptions;
    }
}
