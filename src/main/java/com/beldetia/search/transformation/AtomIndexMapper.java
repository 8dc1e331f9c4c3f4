package com.beldetia.search.transformation;

import com.beldetia.search.transformation.util.IntMapper;

/**
 * Atom index maps between a molecule before and after a transformation.
 */
public interface AtomIndexMapper {

    /**
     * @return old atom index to new atom index (negative: removed)
     */
    IntMapper getOldToNew();

    /**
     * @return new atom index to old atom index (negative: added)
     */
    IntMapper getNewToOld();
}
