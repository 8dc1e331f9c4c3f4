/*
 * Collects reactions in the order they are added and hands them out as one list.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

import com.beldetia.noam.model.Reaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Builder for lists of reactions.
 */
public class ReactionListBuilder implements Builder<List<Reaction>>, HavingReactions {

  private final List<Reaction> reactionList;

  public ReactionListBuilder() {
    this.reactionList = new ArrayList<>();
  }

  @Override
  public void add(Reaction reaction) {
    reactionList.add(reaction);
  }

  @Override
  public Optional<List<Reaction>> build() {
    return reactionList.isEmpty() ? Optional.empty() : Optional.of(reactionList);
  }
}
