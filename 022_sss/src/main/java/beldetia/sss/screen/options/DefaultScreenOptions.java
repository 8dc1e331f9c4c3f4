/*
 * Holds the settings for a screen search: the search type, two homology translation options,
 * radical, charge and isotope matching modes, and bond and atom matching strictness. An instance
 * is built in one of three ways: by converting a SearchOptions, which turns integer codes and
 * boolean flags into enum values; by copying the getters of another ScreenOptions; or from a
 * search type alone, which goes through a new SearchOptions. After construction the values are
 * only read through the getters. The search type is final, while the other fields are protected
 * and non-final.
 */
package beldetia.sss.screen.options;

import beldetia.sss.search.SearchOptions;
import beldetia.sss.search.options.AtomPropertyMatchingOption;
import beldetia.sss.search.options.HomologyTranslationOption;

public class DefaultScreenOptions implements ScreenOptions, Cloneable {
    /**
     * Set once in every constructor and never reassigned.
     */
    protected final ScreenSearchType searchType;
    protected HomologyTranslationOption broadTranslation;
    protected HomologyTranslationOption narrowTranslation;
    protected AtomPropertyMatchingOption radicalMatching;
    protected AtomPropertyMatchingOption chargeMatching;
    protected AtomPropertyMatchingOption isotopeMatching;
    protected MatchingStrictnessOption bondMatching;
    protected MatchingStrictnessOption atomMatching;

    /**
     * Converts the integer codes of SearchOptions into enums. Any code outside 0..2 for radical,
     * charge or isotope matching aborts construction with IllegalArgumentException, so no
     * half-filled instance is returned.
     */
    public DefaultScreenOptions(SearchOptions searchOptions) throws IllegalArgumentException {
        // Converted by ScreenSearchType.valueOf from whatever SearchOptions reports as its search
        // type.
        this.searchType = ScreenSearchType.valueOf(searchOptions.getSearchType());
        this.broadTranslation = searchOptions.getHomologyBroadTranslation();
        this.narrowTranslation = searchOptions.getHomologyNarrowTranslation();

        // 0: default, 1: exact, 2: ignore
        switch (searchOptions.getRadicalMatching()) {
            case 0:
                this.radicalMatching = AtomPropertyMatchingOption.DEFAULT;
                break;
            case 1:
                this.radicalMatching = AtomPropertyMatchingOption.EXACT;
                break;
            case 2:
                this.radicalMatching = AtomPropertyMatchingOption.IGNORE;
                break;
            default:
                // The message repeats the rejected code; for example, a code of 3 gives "Unknown
                // radical matching option: 3".
                throw new IllegalArgumentException("Unknown radical matching option: " + searchOptions.getRadicalMatching());
        }

        // Charge matching uses the same code table as radical matching above.
        switch (searchOptions.getChargeMatching()) {
            case 0:
                this.chargeMatching = AtomPropertyMatchingOption.DEFAULT;
                break;
            case 1:
                this.chargeMatching = AtomPropertyMatchingOption.EXACT;
                break;
            case 2:
                this.chargeMatching = AtomPropertyMatchingOption.IGNORE;
                break;
            default:
                throw new IllegalArgumentException("Unknown charge matching option: " + searchOptions.getChargeMatching());
        }

        // Isotope matching uses the same code table as well.
        switch (searchOptions.getIsotopeMatching()) {
            case 0:
                this.isotopeMatching = AtomPropertyMatchingOption.DEFAULT;
                break;
            case 1:
                this.isotopeMatching = AtomPropertyMatchingOption.EXACT;
                break;
            case 2:
                this.isotopeMatching = AtomPropertyMatchingOption.IGNORE;
                break;
            default:
                throw new IllegalArgumentException("Unknown isotope matching option: " + searchOptions.getIsotopeMatching());
        }

        // The two booleans have no third state: false always maps to NATURAL, never to a neutral
        // default.
        if (searchOptions.isExactBondMatching()) {
            this.bondMatching = MatchingStrictnessOption.EXACT;
        } else {
            this.bondMatching = MatchingStrictnessOption.NATURAL;
        }

        if (searchOptions.isExactQueryAtomMatching()) {
            this.atomMatching = MatchingStrictnessOption.EXACT;
        } else {
            this.atomMatching = MatchingStrictnessOption.NATURAL;
        }
    }

    /**
     * Copies each value from another ScreenOptions through its getters, without validating them.
     * The enum references are shared with the source.
     */
    public DefaultScreenOptions(ScreenOptions other) {
        this.searchType = other.getSearchType();
        this.broadTranslation = other.getHomologyBroadTranslation();
        this.narrowTranslation = other.getHomologyNarrowTranslation();
        this.radicalMatching = other.getRadicalMatchingOption();
        this.chargeMatching = other.getChargeMatchingOption();
        this.isotopeMatching = other.getIsotopeMatchingOption();
        this.bondMatching = other.getBondMatchingOption();
        this.atomMatching = other.getAtomMatchingOption();
    }

    /**
     * Builds a SearchOptions from the type's constant and delegates to the converting constructor.
     * The matching fields therefore take whatever codes and flags that fresh SearchOptions
     * reports.
     */
    public DefaultScreenOptions(ScreenSearchType searchType) throws IllegalArgumentException {
        this(new SearchOptions(searchType.getSearchTypeConstant()));
    }

    /**
     * The type and translation getters are final, while the matching getters below can be
     * overridden.
     */
    @Override
    public final ScreenSearchType getSearchType() {
        return searchType;
    }

    @Override
    public final HomologyTranslationOption getHomologyBroadTranslation() {
        return broadTranslation;
    }

    @Override
    public final HomologyTranslationOption getHomologyNarrowTranslation() {
        return narrowTranslation;
    }

    @Override
    public AtomPropertyMatchingOption getRadicalMatchingOption() {
        return radicalMatching;
    }

    @Override
    public AtomPropertyMatchingOption getChargeMatchingOption() {
        return chargeMatching;
    }

    @Override
    public AtomPropertyMatchingOption getIsotopeMatchingOption() {
        return isotopeMatching;
    }

    @Override
    public MatchingStrictnessOption getBondMatchingOption() {
        return bondMatching;
    }

    @Override
    public MatchingStrictnessOption getAtomMatchingOption() {
        return atomMatching;
    }

    /**
     * Lists the fields in a different order from their declaration, with the two translations
     * printed last.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append("Screen Options:\n")
                .append("  searchType = ").append(this.searchType).append("\n")
                .append("  radicalMatching = ").append(this.radicalMatching).append("\n")
                .append("  chargeMatching = ").append(this.chargeMatching).append("\n")
                .append("  isotopeMatching = ").append(this.isotopeMatching).append("\n")
                .append("  bondMatching = ").append(this.bondMatching).append("\n")
                .append("  atomMatching = ").append(this.atomMatching).append("\n")
                .append("  broadTranslation = ").append(this.broadTranslation).append("\n")
                .append("  narrowTranslation = ").append(this.narrowTranslation).append("\n")
                .toString();
    }
}
