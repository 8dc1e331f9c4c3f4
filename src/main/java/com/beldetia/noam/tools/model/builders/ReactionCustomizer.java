package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.graphical.Arrow;
import com.beldetia.noam.model.utility.finder.ModelElementFinder;

import java.util.Optional;

/**
 * Applies the individual reaction properties of a reaction by
 * customizing an already existing {@link Reaction} of the {@link ChemicalDocument}.
 *
 * The refID attribute and the properties supplied in the corresponding {@code <individual-reaction-properties>}
 * element is used by this Builder.
 */
public final class ReactionCustomizer implements Builder<Reaction>, HavingRefId {

    private static final Logger LOGGER = LoggerFactory.getLogger(ReactionCustomizer.class);

    private final ChemicalDocument document;
    private final ModelElementFinder elementFinder;

    private String refId;
    private Arrow reactionArrow;

    /**
     * Constructor.
     *
     * @param document      the document model.
     * @param elementFinder logic to find models in document.
     */
    public ReactionCustomizer(ChemicalDocument document, ModelElementFinder elementFinder) {
        this.document = document;
        this.elementFinder = elementFinder;
    }

    @Override
    public void setRefId(String refId) {
        this.refId = refId;
    }

    @Override
    public String getRefId() {
        return refId;
    }

    /**
     * {@inheritDoc}.
     * Customizes the Reaction defined with the same refID attribute.
     *
     * @return an {@link Optional} containing the customized reaction, or an empty one if none was found.
     */
    @Override
    public Optional<Reaction> build() {
        // Without a reference id, the display properties cannot be attached to any reaction.
        if (null == refId) {
            LOGGER.warn("No reference id was supplied. No individual display properties are added to reaction.");
            return Optional.empty();
        }
        // The reaction must already be in the document, so its definition has to be processed
        // before this customizer is built.
        Optional<Reaction> optReaction = elementFinder.findReaction(document, refId);

        if (!optReaction.isPresent()) {
            LOGGER.warn("No reaction previously defined with reference id \"{}\". " + //
                    "The individual display properties are ignored for this refId.", refId);
            return Optional.empty();
        }

        // The arrow is optional. Without it, the found reaction is returned unchanged.
        if (null != reactionArrow) {
            document.getDisplayProperties().getReactionDisplayProperties().setReactionArrow( //
                    optReaction.get(), reactionArrow);
        }
        // Unlike MoleculeCustomizer, this returns the existing reaction instance taken from the
        // document, not a new one.
        return optReaction;
    }

    /**
     * Reaction arrow.
     *
     * @param reactionArrow the arrow.
     */
    public void setReactionArrow(Arrow reactionArrow) {
        this.reactionArrow = reactionArrow;
    }
}
