/*
 * Turns a substitution count into a CDXML attribute name and value. A count of -1 becomes
 * FreeSites with value 0, any count from 0 up becomes SubstituentsExactly with that count (3 gives
 * SubstituentsExactly=3), and any count below -1 throws.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import java.util.Map;
import java.util.Objects;

class SubstitutionCountConverter {

    /**
     *
     * @param substitutionCount Number of substitutions
     * @return attribute chosen from SubstituentCount attribute group
     */
    Map.Entry<String, Integer> convert(Integer substitutionCount) {
        Objects.requireNonNull(substitutionCount, "Substitution count cannot be null");

        if (-1 == substitutionCount) {
            return Map.entry("FreeSites", 0);
        }

        if (-1 > substitutionCount) {
            throw new IllegalArgumentException(
                "Substitution count (" + substitutionCount + ") cannot be less, than -1.");
        }

        return Map.entry("SubstituentsExactly", substitutionCount);
    }
}
