package beldetia.sss.screen;

import beldetia.sss.search.options.HomologyTranslationOption;

/**
 * The options for a Markush screening search.
 */
public interface MarkushScreenOptions {

    /**
     * Returns the type of search that should be performed by the Markush screen.
     * @see MarkushScreenSearchType
     */
    MarkushScreenSearchType getSearchType();


    /**
     * Returns the option that determines how broadly Markush translation is
     * performed.
     */
    HomologyTranslationOption getHomologyBroadTranslation();

    /**
     * Returns the option that determines how narrowly Markush translation is
     * performed.
     */
    HomologyTranslationOption getHomologyNarrowTranslation();

}
