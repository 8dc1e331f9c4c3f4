package beldetia.sss;

/**
 * Search type codes shared by the search options and the search tools.
 */
public interface SearchConstants {

    /** Substructure search. */
    int SUBSTRUCTURE = 2;
    /** Similarity search. */
    int SIMILARITY = 3;
    /** Full structure search: the query covers the whole target. */
    int FULL = 4;
    /** Full fragment search: the query covers a whole fragment of the target. */
    int FULL_FRAGMENT = 5;
    /** Duplicate search: full search with exact atom, bond and query atom matching. */
    int DUPLICATE = 6;
}
