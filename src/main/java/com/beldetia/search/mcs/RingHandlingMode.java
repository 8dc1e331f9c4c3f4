package com.beldetia.search.mcs;

/**
 * How a maximum common substructure treats rings.
 */
public enum RingHandlingMode {
    /** Rings may be matched partly. */
    IGNORE_RINGS,
    /** A ring atom of the query is matched only together with a whole ring of the query. */
    KEEP_RINGS
}
