/*
 * Holds the settings a Markush screen reads: a search type fixed at construction, plus broad and
 * narrow homology translation options that setters can still change. An instance is built from
 * search options, copied from another options object, or made from a search type alone. The
 * getters for all three values are final, so subclasses cannot change what is reported.
 */
package beldetia.sss.screen;

import beldetia.sss.search.SearchOptions;
import beldetia.sss.search.options.HomologyTranslationOption;

public class DefaultMarkushScreenOptions implements MarkushScreenOptions, Cloneable {

    protected final MarkushScreenSearchType searchType;
    protected HomologyTranslationOption broadTranslation;
    protected HomologyTranslationOption narrowTranslation;

    public DefaultMarkushScreenOptions(SearchOptions searchOptions) throws IllegalArgumentException {
        // The search options' type constant is converted by MarkushScreenSearchType.getValue, and
        // this constructor declares IllegalArgumentException for that conversion.
        this.searchType = MarkushScreenSearchType.getValue(searchOptions.getSearchType());
        this.broadTranslation = searchOptions.getHomologyBroadTranslation();
        this.narrowTranslation = searchOptions.getHomologyNarrowTranslation();
    }

    /**
     * Takes the three values exactly as the other object's getters return them, so both objects
     * end up referring to the same translation option objects.
     */
    public DefaultMarkushScreenOptions(MarkushScreenOptions other) {
        this.searchType = other.getSearchType();
        this.broadTranslation = other.getHomologyBroadTranslation();
        this.narrowTranslation = other.getHomologyNarrowTranslation();
    }

    public DefaultMarkushScreenOptions(MarkushScreenSearchType searchType) throws IllegalArgumentException {
        // Wraps the type's constant in a fresh SearchOptions and delegates to the first
        // constructor, so both translations take whatever that new SearchOptions returns for them.
        this(new SearchOptions(searchType.getSearchTypeConstant()));
    }

    @Override
    public final MarkushScreenSearchType getSearchType() {
        return searchType;
    }

    @Override
    public final HomologyTranslationOption getHomologyBroadTranslation() {
        return broadTranslation;
    }

    /**
     * Only the two translations can change after construction; the search type field is final.
     */
    public void setHomologyBroadTranslation(HomologyTranslationOption broadTranslation) {
        this.broadTranslation = broadTranslation;
    }

    @Override
    public final HomologyTranslationOption getHomologyNarrowTranslation() {
        return narrowTranslation;
    }

    public void setHomologyNarrowTranslation(HomologyTranslationOption narrowTranslation) {
        this.narrowTranslation = narrowTranslation;
    }

    @Override
    public String toString() {
        return "Screen Options:"
                + "\n  searchType = " + searchType
                + "\n  broadTranslation = " + broadTranslation
                + "\n  narrowTranslation = " + narrowTranslation
                + "\n";
    }

}
