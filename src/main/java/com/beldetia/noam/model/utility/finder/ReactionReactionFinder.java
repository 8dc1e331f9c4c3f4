/*
 * Treats a reaction as its only candidate, which matches when its reference id equals the
 * requested one, ignoring case.
 */
package com.beldetia.noam.model.utility.finder;

import com.beldetia.noam.model.Reaction;

import java.util.Optional;

class ReactionReactionFinder implements ContainerElementFinder<Reaction, Reaction> {
    @Override
    public Optional<Reaction> find(Reaction container, String referenceId) {
        return container.getReferenceId().equalsIgnoreCase(referenceId) ?
                Optional.of(container) : Optional.empty();
    }
}
