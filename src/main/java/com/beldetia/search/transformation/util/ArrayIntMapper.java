package com.beldetia.search.transformation.util;

/**
 * An {@link IntMapper} read from an array; indexes outside it and a null array map to -1.
 */
public class ArrayIntMapper implements IntMapper {

    private final int[] map;

    /**
     * @param map the images by index (not copied)
     */
    public ArrayIntMapper(int[] map) {
        this.map = map;
    }

    @Override
    public int map(int index) {
        return map != null && index >= 0 && index < map.length ? map[index] : -1;
    }
}
