package com.beldetia.noam.tools.model.builders.converter;

import com.beldetia.noam.model.bondquery.ReactingCenterType;

import java.util.Optional;

/**
 * Unlike most converters here, this returns an Optional, so a string matching no valid type yields
 * empty rather than a value.
 */
@FunctionalInterface
public interface ReactingCenterTypeConverter {

    /**
     * Converts a {@code reactingCenter}/{@code type} string to a {@code ReactingCenterType} instance.
     * @param reactingCenterType A non null {@code String} with type value.
     * @return a {@code ReactingCenterType} instance converted from the given {@code reactingCenter}/{@code type}
     * string, if the string equals to the value of a valid {@code ReactingCenterType} instance.
     */
    Optional<ReactingCenterType> convert(String reactingCenterType);

}
