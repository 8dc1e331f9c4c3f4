package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.AtomList;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.atomquery.AtomListType;
import com.beldetia.noam.model.elements.Element;

import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Converts an AtomList into a CDXML-compatible atom list string representation.
 */
public class AtomListConverter {

    /**
     * Converts an AtomList instance to an atomList string in CDXML format.
     * <p/>
     * The list contains the symbols of the natural elements separated by comma and space.
     * <p/>
     * Apply the complement sign if the atom list type is NONE_OF. The whole atom list expression is surrounded by [],
     * e.g. [C, N, O].
     *
     * @param atomList the atomList to convert
     * @return the atomList string
     */
    String convert(AtomList atomList) {
        // A null list fails here with a NullPointerException.
        Objects.requireNonNull(atomList, "atomList cannot be null");

        // Only NONE_OF adds the "NOT " complement. Every other type gets a plain "[" prefix.
        String prefix = AtomListType.NONE_OF == atomList.type() ? "[NOT " : "[";
        String postfix = "]";

        // Non-natural elements are dropped silently. For example, NONE_OF with N and O gives "[NOT
        // N, O]", and a list with no natural elements gives "[]".
        String commaSeparatedAtomSymbolList = atomList.elements().stream()
                .filter(element -> AtomNature.NATURAL == element.getAtomNature())
                .map(Element::getSymbol)
                .collect(Collectors.joining(", "));

        return prefix + commaSeparatedAtomSymbolList + postfix;
    }

}
