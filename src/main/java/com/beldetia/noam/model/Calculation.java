/*
 * Describes a calculation: an optional source plus named string results, added singly and streamed
 * back.
 */
package com.beldetia.noam.model;

import java.util.Optional;
import java.util.stream.Stream;

public interface Calculation {

    Optional<CalculationSource> getSource();

    void addResult(String name, String value);

    Stream<Result> getResults();

    record Result(String name, String value) {
    }
}
