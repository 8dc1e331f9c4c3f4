package com.beldetia.search.screen.util;

/**
 * A sequence of ints read by index, such as screen data seen as 32-bit words.
 */
public interface IntSequence {

    /**
     * @param index the position, from 0
     * @return the int at that position
     */
    int get(int index);
}
