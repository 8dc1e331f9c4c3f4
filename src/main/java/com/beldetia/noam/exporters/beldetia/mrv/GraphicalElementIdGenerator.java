/*
 * Produces ids made of "o" and a counter; the counter is pre-incremented from 1, so the first id
 * is "o2", then "o3".
 */
package com.beldetia.noam.exporters.beldetia.mrv;

class GraphicalElementIdGenerator implements IdGenerator {

    private final String prefix;
    private int currentIndex;

    GraphicalElementIdGenerator() {
        prefix = "o";
        currentIndex = 1;
    }

    @Override
    public String getNextId() {
        return prefix + ++currentIndex;
    }
}
