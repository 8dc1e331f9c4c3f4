package com.beldetia.search.transformation.util;

/**
 * A map of int indexes.
 */
public interface IntMapper {

    /**
     * @param index the index
     * @return its image, negative when it has none
     */
    int map(int index);
}
