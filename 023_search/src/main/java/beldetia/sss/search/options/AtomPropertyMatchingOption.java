package beldetia.sss.search.options;

/**
 * How an atom property (charge, isotope, radical) of a query atom is matched.
 */
public enum AtomPropertyMatchingOption {
    /** A property set on the query atom must be equal on the target atom. */
    DEFAULT,
    /** The property must be equal, also when the query atom does not set it. */
    EXACT,
    /** The property is not compared. */
    IGNORE
}
