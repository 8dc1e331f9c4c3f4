package com.beldetia.noam.model.utility;

import com.beldetia.noam.model.elements.ElementEnum;

import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;

/**
 * Utility class for elements.
 *
 */
public class ElementUtils {

    private ElementUtils() {
    }

    /**
     * Determines the element for the symbol.
     *
     * @param symbol
     * @return
     * @throws NullPointerException   if the symbol is null
     * @throws NoSuchElementException if there is no such element
     */
    public static ElementEnum getElementForSymbol(String symbol) {
        // Without this check, equals(null) would just be false, and a null symbol would surface as
        // NoSuchElementException instead of NullPointerException.
        Objects.requireNonNull(symbol, "Element symbol cannot be null");
        // This is a linear, case-sensitive scan over all constants. If symbols repeat, the first
        // constant in declaration order wins.
        return Arrays.stream(ElementEnum.values())
                .filter(element -> element.getSymbol().equals(symbol))
                .findFirst()
                .orElseThrow(() -> new NoSuchElementException(String.format("Element for symbol \"%s\" not found.", symbol)));
    }

    /**
     * Determine the element for atomic number.
     *
     * @param atomicNumber
     * @return
     * @throws NoSuchElementException if there is no such element
     */
    public static ElementEnum getElementForAtomicNumber(int atomicNumber) {
        // This uses the same scan as resolveElementByAtomicNumber, but throws instead of returning
        // an empty Optional.
        return Arrays.stream(ElementEnum.values())
                .filter(element -> atomicNumber == element.getAtomicNumber())
                .findFirst()
                .orElseThrow(() -> new NoSuchElementException(String.format("Element with atomic number %d not found.", atomicNumber)));
    }

    /**
     * Finds the element by atomic number.
     *
     * @param atomicNumber
     * @return element with this atomic number, or an empty {@link Optional} if no such element exist
     */
    public static Optional<ElementEnum> resolveElementByAtomicNumber(int atomicNumber) {
        return Arrays.stream(ElementEnum.values())
                .filter(element -> atomicNumber == element.getAtomicNumber())
                .findFirst();
    }

    /**
     * Finds the element by symbol.
     *
     * @param symbol
     * @return element with this symbol, or an empty {@link Optional} if no such element exist
     */
    public static Optional<ElementEnum> resolveElementBySymbol(String symbol) {
        // Even this Optional variant throws for a null symbol rather than returning empty.
        Objects.requireNonNull(symbol, "Element symbol cannot be null");
        return Arrays.stream(ElementEnum.values())
                .filter(element -> element.getSymbol().equals(symbol))
                .findFirst();
    }

}
