/*
 * Searches a sequence of containers for one element by reference id. The stream collector supplies
 * the containers in order, and the container finder looks inside each one.
 */
package com.beldetia.noam.model.utility.finder;

import com.beldetia.noam.model.ModelElement;

import java.util.Optional;
import java.util.stream.Stream;

class ElementFinderInStream<U extends ModelElement, T extends ModelElement> {

    private final StreamCollector<U> streamCollector;
    private final ContainerElementFinder<U, T> containerElementFinder;

    public ElementFinderInStream(StreamCollector<U> streamCollector, ContainerElementFinder<U, T> containerElementFinder) {
        this.streamCollector = streamCollector;
        this.containerElementFinder = containerElementFinder;
    }

    public Optional<T> find(String referenceId) {
        Stream<U> stream = streamCollector.getStream();

        // Containers are checked lazily in stream order, and the search stops at the first hit.
        // When ids repeat, an earlier container wins; no hit anywhere gives empty.
        return stream.map(streamElement -> containerElementFinder.find(streamElement, referenceId))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }
}
