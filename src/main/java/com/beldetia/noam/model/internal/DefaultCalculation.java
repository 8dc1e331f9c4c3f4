/*
 * Keeps an optional source and a growing list of named results; both constructors add the first
 * result through addResult's checks.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Calculation;
import com.beldetia.noam.model.CalculationSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

class DefaultCalculation implements Calculation{

    private final List<Result> results = new ArrayList<>();
    private final CalculationSource source;

    DefaultCalculation(String name, String value) {
        // A null source is reported by getSource as an empty Optional.
        this(null, name, value);
    }

    DefaultCalculation(CalculationSource source,String name, String value) {
        this.source = source;
        // A blank name or null value here makes construction fail.
        addResult(name, value);
    }

    @Override
    public Optional<CalculationSource> getSource() {
        return Optional.ofNullable(source);
    }

    @Override
    public void addResult(String name, String value) {
        if (name == null || name.isBlank()) {
            throw new IllegalArgumentException("Result name cannot be null or blank");
        }
        
        // An empty string passes; only null is rejected.
        if(value == null) {
            throw new IllegalArgumentException("Result value cannot be null");
        }
        
        results.add(new Result(name, value));
    }

    @Override
    public Stream<Result> getResults() {
        // Each call streams the live list, including later additions.
        return results.stream();
    }

}
