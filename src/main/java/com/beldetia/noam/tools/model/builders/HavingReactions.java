/*
 * Accepts reactions, which share MarkushBuilder's single scaffold slot with molecules.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.Reaction;

public interface HavingReactions {
    void add(Reaction reaction);
}
