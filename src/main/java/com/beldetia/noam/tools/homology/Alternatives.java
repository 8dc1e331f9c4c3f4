/*
 * Pairs one HomologyName with the names a dialect uses for it: a required primary name, kept as
 * given and returned when translating, and optional alternatives, upper-cased once into a set.
 * Matching ignores case for both, so the dialect tables can write names in any casing.
 */
package com.beldetia.noam.tools.homology;

import com.beldetia.noam.model.homology.HomologyName;

import java.util.Arrays;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

class Alternatives {

    private final HomologyName homologyName;
    private final Set<String> alternatives;
    String primary;

    Alternatives(HomologyName homologyName, String primary, String... alternatives) {
        this.homologyName = homologyName;
        this.primary = Objects.requireNonNull(primary, "Primary name cannot be null");
        if (primary.isBlank()) {
            throw new IllegalArgumentException("Primary cannot be blank");
        }
        if (alternatives == null) {
            this.alternatives = Set.of();
        } else {
            // A null element fails with NullPointerException and a blank one with
            // IllegalArgumentException; entries that differ only in case collapse, e.g.
            // "Fusedhetero" and "FUSEDHETERO" become one.
            this.alternatives = Arrays.stream(alternatives)
                    .map(alternative -> {
                        if (alternative == null) {
                            throw new NullPointerException("alternative cannot be null");
                        }
                        if (alternative.isBlank()) {
                            throw new IllegalArgumentException("alternative cannot be blank");
                        }
                        return alternative.toUpperCase();
                    })
                    .collect(Collectors.toSet());
        }
    }

    String getPrimary() {
        return primary;
    }

    HomologyName getHomologyName() {
        return homologyName;
    }

    boolean contains(String name) {
        if (name == null) {
            return false;
        }
        // The name is upper-cased the same way the alternatives were, so "carbontree" matches a
        // stored "CARBONTREE".
        return primary.equalsIgnoreCase(name) || alternatives.contains(name.toUpperCase());
    }

    boolean isOf(HomologyName homology) {
        return homology != null && homology == this.homologyName;
    }
}
