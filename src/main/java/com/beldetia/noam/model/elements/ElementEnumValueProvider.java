package com.beldetia.noam.model.elements;

import com.beldetia.noam.model.AtomNature;

import java.util.Optional;

/**
 * The element lookups by symbol and atomic number, under the name the builders and importers use.
 */
public class ElementEnumValueProvider extends ElementEnumRetrieverService {

    /**
     * The natural element (or hydrogen isotope) with the symbol; empty for query and generic atom symbols and for
     * unknown symbols.
     */
    public Optional<Element> resolveNaturalElement(final String symbol) {
        return resolveElementBySymbol(symbol)
                .filter(element -> element.getAtomNature() == AtomNature.NATURAL)
                .map(Element.class::cast);
    }
}
