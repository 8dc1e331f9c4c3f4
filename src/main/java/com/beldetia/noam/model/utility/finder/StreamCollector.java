/*
 * Supplies, in search order, the containers that the finders scan.
 */
package com.beldetia.noam.model.utility.finder;

import java.util.stream.Stream;

interface StreamCollector<T> {

    Stream<T> getStream();
}
