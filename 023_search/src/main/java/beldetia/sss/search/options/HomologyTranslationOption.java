package beldetia.sss.search.options;

/**
 * Which homology pseudo atoms are translated to the groups they stand for.
 */
public enum HomologyTranslationOption {
    /** None. */
    NONE,
    /** All. */
    ALL,
    /** Marked atoms only. */
    MARKED
}
