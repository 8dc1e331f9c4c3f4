package com.beldetia.search.transformation.util;

import com.beldetia.search.transformation.AtomIndexMapper;

/**
 * An {@link AtomIndexMapper} of two arrays.
 */
public class ArrayBasedAtomIndexMapper implements AtomIndexMapper {

    private final IntMapper oldToNew;
    private final IntMapper newToOld;

    /**
     * @param oldToNew old atom index to new atom index
     * @param newToOld new atom index to old atom index
     */
    public ArrayBasedAtomIndexMapper(int[] oldToNew, int[] newToOld) {
        this.oldToNew = new ArrayIntMapper(oldToNew);
        this.newToOld = new ArrayIntMapper(newToOld);
    }

    @Override
    public IntMapper getOldToNew() {
        return oldToNew;
    }

    @Override
    public IntMapper getNewToOld() {
        return newToOld;
    }
}
