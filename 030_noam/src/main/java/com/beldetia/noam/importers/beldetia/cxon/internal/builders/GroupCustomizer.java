/*
 * Applies display settings to a group that already exists in the document. Build finds the group
 * by reference id through the element finder, then marks it contracted and/or sets a formatted
 * label in the document's group display properties. Nothing is created: a missing id or unknown
 * group logs a warning and gives an empty result. The setters can be called in any order, but all
 * must come before build.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.display.GroupDisplayProperties;
import com.beldetia.noam.model.text.FormattedText;
import com.beldetia.noam.model.utility.ModelElementFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Builder for group individual display properties. The refId must be already added to a group. The id
 * is used in the import of the CXON. A new builder must be used after each group initialization.
 *
 */
public class GroupCustomizer implements Builder<SubstructureGroup>, HavingRefId, HavingSections {

    private static final Logger LOGGER = LoggerFactory.getLogger(GroupCustomizer.class);

    private final ChemicalDocument document;
    private final ModelElementFinder elementFinder;
    private String refId;
    private boolean contracted;
    /**
     * Label sections, kept in the order they were added.
     */
    private final List<FormattedText> formattedLabel;

    public GroupCustomizer(ChemicalDocument document, ModelElementFinder elementFinder) {
        this.document = document;
        this.elementFinder = elementFinder;
        contracted = false;
        formattedLabel = new ArrayList<>();
    }

    @Override
    public void setRefId(String refId) {
        this.refId = refId;
    }

    @Override
    public void addSection(FormattedText section) {
        formattedLabel.add(section);
    }

    @Override
    public Optional<SubstructureGroup> build() {

        if (null == refId) {
            LOGGER.warn("No reference id was supplied. No individual display properties are added to bond.");
            return Optional.empty();
        }

        // The group must already be in the document for the finder to return it.
        Optional<SubstructureGroup> optGroup = elementFinder.findGroup(document, refId);
        if (optGroup.isEmpty()) {
            LOGGER.warn("No group previously defined with reference id \"{}\". The individual display properties are ignored for this refId.", refId);
            return Optional.empty();
        }

        GroupDisplayProperties groupDisplayProperties = document.getDisplayProperties().getGroupDisplayProperties();
        SubstructureGroup group = optGroup.get();

        if (contracted) {
            // The contraction key is the refId with the prefix "r_", so refId "G1" gives "r_G1".
            groupDisplayProperties.contract(group, "r_" + refId);
        }

        // With no sections, build does not call setFormattedLabel for the group.
        if (!formattedLabel.isEmpty()) {
            groupDisplayProperties.setFormattedLabel(group, formattedLabel);
        }

        return Optional.of(group);
    }

    /**
     * Defaults to false, so build skips contraction unless this is set to true.
     */
    public void setContracted(boolean contracted) {
        this.contracted = contracted;
    }
}
