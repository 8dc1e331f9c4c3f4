/*
 * Matches a reaction only against its own reference id, not its reactants, products or agents;
 * equals is called on that id, so a null id throws.
 */
package com.beldetia.noam.tools.model.finder;

import com.beldetia.noam.model.Reaction;

import java.util.Optional;
import java.util.function.BiFunction;

/**
 * Matches the reaction itself by its reference id.
 */
class ReactionInReactionFinder implements BiFunction<Reaction, String, Optional<Reaction>> {

    @Override
    public Optional<Reaction> apply(Reaction reaction, String refId) {
        return reaction.getReferenceId().equals(refId) ? Optional.of(reaction) : Optional.empty();
    }
}
