/*
 * Collects a stream of strings into a JsonArray, appending each with addValue in encounter order;
 * the finisher returns that same array.
 */
package com.beldetia.noam.exporters.beldetia.cxon.internal.json;

import java.util.Collections;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collector;

/**
 * Collects strings, in stream order, into a JSON array of string values.
 */
public class JsonArrayCollector implements Collector<String, JsonArray, JsonArray> {

    @Override
    public Supplier<JsonArray> supplier() {
        return JsonArray::new;
    }

    @Override
    public BiConsumer<JsonArray, String> accumulator() {
        return JsonArray::addValue;
    }

    @Override
    public BinaryOperator<JsonArray> combiner() {
        return (left, right) -> {
            // Parallel parts merge by appending the right array's values after the left's, which
            // keeps stream order; the left array is reused.
            left.jsonValues.addAll(right.jsonValues);
            return left;
        };
    }

    @Override
    public Function<JsonArray, JsonArray> finisher() {
        return Function.identity();
    }

    @Override
    public Set<Characteristics> characteristics() {
        // With only IDENTITY_FINISH declared, the collector is neither concurrent nor unordered.
        return Collections.singleton(Characteristics.IDENTITY_FINISH);
    }
}
