/*
 * Attaches display properties to a reaction that already exists in a ChemicalDocument instead of
 * creating one. Callers set the reference id and, optionally, an arrow, and then call build(),
 * which looks the reaction up through the ModelElementFinder, records the arrow in the document's
 * reaction display properties, and returns the reaction it found.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.graphical.Arrow;
import com.beldetia.noam.model.utility.ModelElementFinder;

import java.util.Optional;

/**
 * Builder for customizing individual properties of reactions. This builder itself does not create any reaction, it takes
 * a reaction previously defined based on the given reference id.
 */
public class ReactionCustomizer implements Builder<Reaction>, HavingRefId {

  private static final Logger LOGGER = LoggerFactory.getLogger(ReactionCustomizer.class);

  private final ChemicalDocument document;
  private final ModelElementFinder elementFinder;

  /**
   * Id of the existing reaction to customize; it stays null until setRefId is called, and build()
   * then gives up.
   */
  private String refId;
  private Arrow reactionArrow;

  public ReactionCustomizer(ChemicalDocument document, ModelElementFinder elementFinder) {
    this.document = document;
    this.elementFinder = elementFinder;
  }

  @Override
  public void setRefId(String refId) {
    this.refId = refId;
  }

  @Override
  public Optional<Reaction> build() {
    if (null == refId) {
      LOGGER.warn("No reference id was supplied. No individual display properties are added to reaction.");
      return Optional.empty();
    }
    Optional<Reaction> optReaction = elementFinder.findReaction(document, refId);
    if (!optReaction.isPresent()) {
      LOGGER.warn("No reaction previously defined with reference id \"{}\". The individual display properties are ignored for this refId.", refId);
      return Optional.empty();
    }
    if (null != reactionArrow) {
      document.getDisplayProperties().getReactionDisplayProperties().setReactionArrow(optReaction.get(), reactionArrow);
    }
    return optReaction;
  }

  public void setReactionArrow(Arrow reactionArrow) {
    this.reactionArrow = reactionArrow;
  }
}
