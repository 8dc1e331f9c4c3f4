package com.beldetia.noam.model;

import com.beldetia.noam.model.atomquery.AtomListType;
import com.beldetia.noam.model.elements.Element;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Atomlist specifies atoms into an atom position in the form of a list of common representations.
 *
 * @param type kind of atom list
 * @param elements defines the list of elements.
 *
 */
public record AtomList(AtomListType type, List<Element> elements) {

    public AtomList(AtomListType type, List<Element> elements) {
        this.type = Objects.requireNonNull(type);
        Objects.requireNonNull(elements);
        // Duplicates are dropped and first-occurrence order is kept, so [C, N, C] is stored as [C,
        // N]. The caller's list is not retained.
        final LinkedHashSet<Element> atomSet = new LinkedHashSet<Element>(elements);
        this.elements = new ArrayList<>(atomSet);
    }

    /**
     * An atom list of any collection of elements, e.g. a set; duplicates are dropped as above.
     */
    public AtomList(AtomListType type, Collection<? extends Element> elements) {
        this(type, new ArrayList<Element>(Objects.requireNonNull(elements)));
    }

    public List<Element> elements() {
        // Read-only view; callers cannot add or remove elements through it.
        return Collections.unmodifiableList(elements);
    }

    @Override
    public boolean equals(Object o) {
        if (null == o) {
            return false;
        }
        if (o instanceof AtomList that) {
            // Order does not matter, but the type must be the same: a list of [C, N] equals one of
            // [N, C] of the same type.
            return this.type == that.type
                    && Objects.equals(new HashSet(this.elements), new HashSet(that.elements));
        }
        return false;
    }

    // order-independent, consistent with equals
    @Override
    public int hashCode() {
        return Objects.hash(type, new HashSet<>(elements));
    }

    @Override
    public String toString() {
        // Renders as the type name followed by symbols in stored order, for example TYPE[C, N].
        return type.name()
                + "["
                + elements.stream().map(Element::getSymbol).collect(Collectors.joining(", "))
                + "]";
    }
}
