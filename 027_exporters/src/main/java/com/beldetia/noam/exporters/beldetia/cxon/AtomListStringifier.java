package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.model.AtomList;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.atomquery.AtomListType;
import com.beldetia.noam.model.elements.Element;

import java.util.stream.Collectors;

/**
 * Helper utility that translates AtomList to String
 */
class AtomListStringifier {

    /**
     * Translates AtomList to String
     *
     * @param atomList : The list is translated to comma separated string within square braces; `!` sign prefixes the square brace in case the AtomList is NONE_OF type.
     * @return String that represents the atomList parameter
     */
    String stringify(AtomList atomList) {
        // Null is rejected explicitly instead of failing later in the stream.
        if (atomList == null) {
            throw new IllegalArgumentException("atomList in AtomListStringifier is null");
        }
        String elementStringArray = atomList.elements().stream()
            .filter(element -> element.getAtomNature().equals(AtomNature.NATURAL))
            .map(Element::getSymbol)
            .collect(Collectors.joining(","));
        // A NONE_OF list of C and N gives "![C,N]", and any other type gives "[C,N]".
        String prefix = atomList.type() == AtomListType.NONE_OF ? "!" : "";
        return prefix + "[" + elementStringArray + "]";
    }
}
