package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

import com.beldetia.noam.model.Reaction;

/**
 * Interface for model objects which can have constructed reactions.
 *
 */
public interface HavingReactions {

    /**
     * MarkushBuilder uses the reaction as scaffold and ignores any after the first.
     */
    void add(Reaction reaction);
}
