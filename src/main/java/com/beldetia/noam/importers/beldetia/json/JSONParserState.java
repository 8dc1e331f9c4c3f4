package com.beldetia.noam.importers.beldetia.json;

/**
 * Possible states of the JSON parser.
 */
public enum JSONParserState {
    /**
     * Default state of the parsing where top-level JSON-contexts are examined and state-change may occur.
     */
    DEFAULT,

    /**
     * State of atom parsing, as the parser is within an atom's "scope".
     */
    ATOM,

    /**
     * State of bond parsing, as the parser is within a bond's "scope".
     */
    BOND
}
