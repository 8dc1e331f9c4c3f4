package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.Reaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class ReactionListBuilder implements Builder<List<Reaction>>, HavingReactions {

    private final List<Reaction> reactionList = new ArrayList<>();

    @Override
    public void add(Reaction reaction) {
        reactionList.add(reaction);
    }

    /**
     * {@inheritDoc}
     * @return an {@link Optional} containing the list of reactions.
     *         If no reactions are added, an empty {@link Optional} is returned.
     */
    @Override
    public Optional<List<Reaction>> build() {
        // The returned list is the builder's own list, not a copy, so later add() calls also show
        // up in it.
        return (reactionList.isEmpty()) ? Optional.empty() : Optional.of(reactionList);
    }
}
