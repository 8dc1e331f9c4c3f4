package com.beldetia.noam.tools.model.builders.customizable.storage;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.markush.RDefinition;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;

/**
 * Holds the elements that builders have built so far, so that later builders can find them by
 * reference id (a bond its atoms, a group its atoms and bonds, an R-logic its R-definition).
 * Elements are kept in the order they were stored.
 */
public class BuilderStorage {

    private final Map<String, Referenceable> elements = new LinkedHashMap<>();

    private final Map<String, RDefinition> rDefinitions = new LinkedHashMap<>();

    /**
     * Stores a built element under its reference id; a later element with the same id replaces it.
     */
    public void storeElement(Referenceable element) {
        elements.put(element.getReferenceId(), element);
    }

    /**
     * {@return the element stored under the reference id}
     * @throws NoSuchElementException when no element was stored under that id
     */
    public Referenceable getElement(String referenceId) {
        Referenceable element = elements.get(referenceId);
        if (element == null) {
            throw new NoSuchElementException("No element built with reference id " + referenceId);
        }
        return element;
    }

    /**
     * {@return the element stored under the reference id, empty when none was stored}
     */
    public Optional<Referenceable> findElement(String referenceId) {
        return Optional.ofNullable(elements.get(referenceId));
    }

    /**
     * {@return the element stored under the reference id, as the given type}
     * @throws NoSuchElementException when no element was stored under that id
     * @throws ClassCastException when the element is not of that type
     */
    public <T> T getElement(String referenceId, Class<T> type) {
        return type.cast(getElement(referenceId));
    }

    /**
     * Stores a built R-definition under its name.
     */
    public void storeRDefinition(RDefinition rDefinition) {
        rDefinitions.put(rDefinition.getName(), rDefinition);
    }

    /**
     * {@return the R-definition stored under the name}
     * @throws NoSuchElementException when no R-definition was stored under that name
     */
    public RDefinition getRDefinition(String name) {
        RDefinition rDefinition = rDefinitions.get(name);
        if (rDefinition == null) {
            throw new NoSuchElementException("No R-definition built with name " + name);
        }
        return rDefinition;
    }

    /**
     * {@return the stored bonds whose two atoms are both among the given atoms, in storing order}
     */
    public List<BondLike> getAllBondsBetweenAtoms(Collection<Atom> atoms) {
        Set<Atom> atomSet = new HashSet<>(atoms);
        return elements.values().stream()
                .filter(Bond.class::isInstance)
                .map(Bond.class::cast)
                .filter(bond -> atomSet.contains(bond.getStart()) && atomSet.contains(bond.getEnd()))
                .map(BondLike.class::cast)
                .toList();
    }
}
