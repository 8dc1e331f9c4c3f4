/*
 * Collects calculation results as key-value pairs, plus an optional name, endpoint URI and
 * version, and turns them into a Calculation through the supplied ComponentFactory. The setters
 * and appendExtraValue may be called in any order before build. build passes one result to the
 * factory when it creates the Calculation and adds the remaining results afterwards. It attaches a
 * CalculationSource only when a source field is set.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.Calculation;
import com.beldetia.noam.model.CalculationSource;
import com.beldetia.noam.model.ComponentFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;

/**
 * Builder of {@link Calculation}.
 */
public class CalculationBuilder implements Builder<Calculation>, HavingName, HavingProperties {

    private final ComponentFactory componentFactory;

    /**
     * Keyed by result name, so a repeated key replaces the earlier value. HashMap iteration order
     * is unspecified, so the entry treated as first is not necessarily the first one appended.
     */
    private final Map<String, String> results = new HashMap<>();

    private String name;

    private String uri;

    private String version;

    public CalculationBuilder(final ComponentFactory componentFactory) {
        this.componentFactory = componentFactory;
    }

    @Override
    public Optional<Calculation> build() {
        if (results.isEmpty()) {
            return Optional.empty();
        }
        final Calculation value;
        // A source is attached as soon as any one of the three fields is non-null. For example,
        // calling only setVersion gives a source whose name and endpoint are null.
        if (name == null && uri == null && version == null) {
            value = createCalculation();
        } else {
            final CalculationSource calcSource = componentFactory.createCalculationSource();
            calcSource.setName(name);
            calcSource.setEndPoint(uri);
            calcSource.setVersion(version);
            value = createCalculation(calcSource);
        }
        return Optional.of(value);
    }

    private Calculation createCalculation() {
        final Entry<String, String> first = getFirstResult();
        final Calculation calculation = componentFactory.createCalculation(first.getKey(), first.getValue());
        addAllResultsExceptFirst(calculation);
        return calculation;
    }

    private Calculation createCalculation(final CalculationSource calcSource) {
        final Entry<String, String> first = getFirstResult();
        final Calculation calculation = componentFactory.createCalculation(
                calcSource, first.getKey(), first.getValue()
        );
        addAllResultsExceptFirst(calculation);
        return calculation;
    }

    private Entry<String, String> getFirstResult() {
        // build() only gets here when results is not empty
        return results.entrySet()
                .stream()
                .findFirst()
                .orElseThrow();
    }

    private void addAllResultsExceptFirst(final Calculation result) {
        // Skips exactly the entry that getFirstResult returned. This relies on both streams
        // iterating the unchanged map in the same order.
        results.entrySet()
                .stream()
                .skip(1)
                .forEach(entry -> result.addResult(entry.getKey(), entry.getValue()));
    }

    @Override
    public void appendExtraValue(final String key, final String value) {
        results.put(key, value);
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    public void setUri(final String uri) {
        this.uri = uri;
    }

    public void setVersion(final String version) {
        this.version = version;
    }
}
