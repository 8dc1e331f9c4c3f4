package com.beldetia.noam.model.elements;

import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;

/** Service for retrieving elements using different criteria */
public class ElementEnumRetrieverService {

    /**
     * Retrieves the element with the given symbol if there's one, otherwise throws {@link NoSuchElementException}.
     * @param symbol must not be {@literal null}.
     * @return element for given symbol, otherwise {@link NoSuchElementException} will be thrown.
     */
    public ElementEnum getElementForSymbol(String symbol) {
        // A null symbol fails here with a named message. Without this check, equals(null) would
        // match nothing and the caller would get a misleading not-found result.
        Objects.requireNonNull(symbol, "Element symbol cannot be null");
        // Every call scans all constants, and the first match wins. Matching is case-sensitive, so
        // "cl" does not find "Cl".
        return Arrays.stream(ElementEnum.values())
            .filter(element -> element.getSymbol().equals(symbol))
            .findFirst()
            .orElseThrow(() -> new NoSuchElementException(String.format("Element for symbol \"%s\" not found.", symbol)));
    }

    /**
     * Retrieves the element with the given atom number if there's one, otherwise throws {@link NoSuchElementException}.
     * @param atomicNumber atomic number of the element
     * @return element for given atom number, otherwise {@link NoSuchElementException} will be thrown.
     */
    public ElementEnum getElementForAtomicNumber(int atomicNumber) {
        // This is the throwing twin of resolveElementByAtomicNumber. Zero, negative or unlisted
        // numbers throw instead of returning empty.
        return Arrays.stream(ElementEnum.values())
            .filter(element -> atomicNumber == element.getAtomicNumber())
            .findFirst()
            .orElseThrow(() -> new NoSuchElementException(String.format("Element with atomic number %d not found.", atomicNumber)));
    }

    /**
     * Resolves element by the given atomic number, if there's none returns {@link Optional#empty()}
     * @param atomicNumber should be a positive integer
     * @return Optional of the resolved element
     */
    public Optional<ElementEnum> resolveElementByAtomicNumber(int atomicNumber) {
        // The range is not checked: any int without a matching constant gives an empty Optional.
        return Arrays.stream(ElementEnum.values())
                .filter(element -> atomicNumber == element.getAtomicNumber())
                .findFirst();
    }

    /**
     * Resolves element by the given symbol, if there's none returns {@link Optional#empty()}
     * @param symbol must not be {@literal null}.
     * @return Optional of the resolved element
     */
    public Optional<ElementEnum> resolveElementBySymbol(String symbol) {
        // Null still throws here, while an unmatched symbol gives an empty Optional.
        Objects.requireNonNull(symbol, "Element symbol cannot be null");
        return Arrays.stream(ElementEnum.values())
                .filter(element -> element.getSymbol().equals(symbol))
                .findFirst();
    }
}
