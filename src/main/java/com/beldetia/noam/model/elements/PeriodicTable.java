/*
 * Loads the element records once, when the class is initialized, from the elements.json resource
 * beside this class. Lookups by name, symbol and atomic number then scan that list in file order
 * and return the first match. Every static method reads the one list held by the single instance,
 * so every lookup depends on that load having worked.
 */
package com.beldetia.noam.model.elements;

import com.beldetia.noam.model.AtomNature;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PeriodicTable {

    private static final Logger LOGGER = LoggerFactory.getLogger(PeriodicTable.class);

    private static final PeriodicTable INSTANCE = new PeriodicTable();

    private List<Element> elements;

    private PeriodicTable() {
        ObjectMapper mapper = new ObjectMapper();
        try {
            // Jackson builds ElementDAO objects, and the raw cast lets them be stored as a
            // List<Element>.
            elements = (List) mapper.readValue(getClass().getResourceAsStream("elements.json"),
                    new TypeReference<List<ElementDAO>>() {
                    });
        } catch (IOException e) {
            // If the read fails, elements stays null, so each later lookup throws
            // NullPointerException.
            LOGGER.error("Error reading elements.json", e);
        }
    }

    /**
     * Unlike the symbol and atomic-number lookups, this one does not filter on atom nature.
     */
    public static Optional<Element> forName(String name) {
        return INSTANCE.elements.stream()
                .filter(x -> x.getName().equals(name))
                .findFirst();
    }

    /**
     * Finds a natural element by symbol.
     */
    public static Optional<Element> forSymbol(String symbol) {
        return INSTANCE.elements.stream()
                .filter(x -> x.getAtomNature() == AtomNature.NATURAL)
                .filter(x -> x.getSymbol().equals(symbol))
                .findFirst();
    }

    public static Optional<Element> forAtomicNumber(int atomicNumber) {
        return INSTANCE.elements.stream()
                .filter(x -> x.getAtomNature() == AtomNature.NATURAL)
                .filter(x -> x.getAtomicNumber() == atomicNumber)
                .findFirst();
    }

    /**
     * Returns the loaded list itself, not a copy.
     */
    public static List<Element> retrieveAll() {
        return INSTANCE.elements;
    }

    public static List<Element> retrieveAllNatural() {
        return INSTANCE.elements.stream()
                .filter(x -> x.getAtomNature() == AtomNature.NATURAL)
                .collect(Collectors.toList());
    }
}
