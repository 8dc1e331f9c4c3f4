/*
 * Translates between integer atom numbering type codes and AtomNumberingAlgorithm values in both
 * directions, with one fixed two-entry map serving both lookups.
 */
package com.beldetia.noam.tools.mrv;

import com.beldetia.noam.model.display.AtomNumberingAlgorithm;

import java.util.Map;
import java.util.Optional;

public class AtomNumberingTypeMapping {

    private static final Map<Integer, AtomNumberingAlgorithm> TYPE_MAP = Map.of(
            1, AtomNumberingAlgorithm.DEFAULT,
            2, AtomNumberingAlgorithm.IUPAC
    );

    /**
     * Codes other than 1 and 2 give an empty Optional rather than an error.
     */
    public static Optional<AtomNumberingAlgorithm> getAlgorithm(Integer type) {
        return Optional.ofNullable(TYPE_MAP.get(type));
    }

    public static Integer getType(AtomNumberingAlgorithm algorithm) {
        // The reverse lookup compares entry values by identity; a null algorithm, or one absent
        // from the map, throws IllegalArgumentException.
        return TYPE_MAP.entrySet().stream()
                .filter(entry -> entry.getValue() == algorithm)
                .map(Map.Entry::getKey)
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Each AtomNumberingAlgorithm enum value should be mapped to a atomNumberingType integer"));
    }
}
