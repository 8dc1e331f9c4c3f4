/*
 * Keeps a named list of molecule fragments that may stand in for one R-group. Alternatives are
 * appended one at a time and read back through a read-only view. validateNotEmpty lets a caller
 * reject a definition that never got any.
 */
package com.beldetia.noam.model.markush;

import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.exceptions.IncompleteStructureException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Represents a definition of a Markush template.
 * <p>
 * Given a name, there's a list of possible fragments.
 */
public class RDefinition {

    private final String name;

    private final List<NOAMMolecule> alternatives;

    public RDefinition(String name) {
        this.name = Objects.requireNonNull(name, "Rdefinition name must not be null");
        this.alternatives = new ArrayList<>();
    }

    /**
     * No null or duplicate check is made, so the same fragment added twice appears twice among the
     * alternatives.
     */
    public void addAlternative(NOAMMolecule alternative) {
        this.alternatives.add(alternative);
    }

    public List<NOAMMolecule> getAlternatives() {
        // The view wraps the live list rather than a copy, so it shows alternatives added later.
        return Collections.unmodifiableList(alternatives);
    }

    public void validateNotEmpty() throws IncompleteStructureException {
        if (alternatives.isEmpty()) {
            throw new IncompleteStructureException(String.format("RDefinition %s has no alternatives", name));
        }
    }

    public String getName() {
        return name;
    }

}
