/*
 * Enumerates six parser states, from DEFAULT through GRAPHICAL_OBJECT, for CXON parsing.
 */
package com.beldetia.noam.importers.beldetia.cxon;

public enum CXONParserState {

    DEFAULT,

    ATOM,

    BOND,

    ATOM_DISPLAY_PROPERTIES,

    CUSTOMIZED_ATOM_DISPLAY_PROPERTIES,

    GRAPHICAL_OBJECT
}
