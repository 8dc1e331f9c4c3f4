/*
 * Maps a query-atom element to its CDXML symbol, where an "H" suffix marks the variants that carry
 * hydrogens, so HETERO_ATOM_WITH_H becomes "QH". An element that is not an ElementEnum throws, and
 * an ElementEnum constant not listed below returns null, so callers must handle a null result.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.ElementEnum;

import java.util.Objects;

class QueryAtomConverter {
    
    /**
     *
     * @param element the query atom
     * @return string representation of the query atom in CDXML
     */
    String convert(Element element) {
        // A null element fails here with NullPointerException, before the type check runs.
        Objects.requireNonNull(element, "element cannot be null");

        if (element instanceof ElementEnum elementEnumValue) {
            return switch (elementEnumValue) {
                case HETERO_ATOM_WITH_H -> "QH";
                case ANY_METAL_WITH_H -> "MH";
                case ANY_HALOGEN_WITH_H -> "XH";
                case ANY_ATOM_WITH_H -> "AH";
                case HETERO_ATOM -> "Q";
                case STAR_ATOM -> "*";
                case ANY_METAL -> "M";
                case ANY_HALOGEN -> "X";
                case ANY_ATOM -> "A";
                default -> null;
            };
        } else {
            throw new UnsupportedOperationException("Element not listed in ElementEnum " +
                    "cannot be determined to be a query atom.");
        }
    }
}
