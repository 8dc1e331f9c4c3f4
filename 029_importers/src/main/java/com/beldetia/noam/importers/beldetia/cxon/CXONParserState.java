/*
 * Parsing contexts that tell the listener which section a shared property belongs to.
 */
package com.beldetia.noam.importers.beldetia.cxon;

public enum CXONParserState {
    DEFAULT,
    ATOM,
    BOND,
    DISPLAY_PROPERTIES,
    ATOM_DISPLAY_PROPERTIES,
    CUSTOMIZED_ATOM;
}
