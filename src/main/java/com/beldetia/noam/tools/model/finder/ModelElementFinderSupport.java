package com.beldetia.noam.tools.model.finder;

import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

/**
 * Searches the containers that a collector streams, in stream order, with a finder for one kind of
 * element. The first container holding the reference id gives the result.
 *
 * @param <T> the type of the element searched for
 */
final class ModelElementFinderSupport<T> {

    private final Function<String, Stream<Optional<T>>> search;

    <U> ModelElementFinderSupport(Supplier<Stream<U>> collector, BiFunction<U, String, Optional<T>> finder) {
        this.search = refId -> collector.get().map(container -> finder.apply(container, refId));
    }

    Optional<T> find(String refId) {
        return search.apply(refId)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }
}
