/*
 * Turns the Optional lookups of PeriodicTable into direct returns. A miss throws
 * NoSuchElementException with a message naming the name, symbol or atomic number that was not
 * found.
 */
package com.beldetia.noam.model.utility;

import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.PeriodicTable;

import java.util.NoSuchElementException;

public class PeriodicTableUtilities {

    /**
     * Holds only static helpers, so no instances are made.
     */
    private PeriodicTableUtilities() {
    }

    public static Element getElementForName(String name) {
        return PeriodicTable.forName(name).orElseThrow(
                () -> new NoSuchElementException(
                        String.format("Element for name \"%s\" not found.", name)));
    }

    /**
     * Here and in the atomic-number lookup only NATURAL elements can match, while the name lookup
     * accepts any entry.
     */
    public static Element getElementForSymbol(String symbol) {
        return PeriodicTable.forSymbol(symbol).orElseThrow(
                () -> new NoSuchElementException(
                        String.format("Element for symbol \"%s\" not found.", symbol)));
    }

    public static Element getElementForAtomicNumber(int atomicNumber) {
        return PeriodicTable.forAtomicNumber(atomicNumber).orElseThrow(
                () -> new NoSuchElementException(
                        String.format("Element with atomic number %d not found.", atomicNumber)));
    }
}
