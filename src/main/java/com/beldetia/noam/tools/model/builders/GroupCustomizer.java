package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.display.GroupDisplayProperties;
import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.model.text.FormattedText;
import com.beldetia.noam.model.utility.finder.ModelElementFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The GroupCustomizer class is responsible for customizing a group.
 * It implements the Builder interface and provides methods for handling
 * sections and brackets.
 *
 * @see Builder
 * @see HavingRefId
 * @see HavingSections
 * @see HavingBrackets
 */
public final class GroupCustomizer implements Builder<Group>, HavingRefId, HavingSections, HavingBrackets {

    private static final Logger LOGGER = LoggerFactory.getLogger(GroupCustomizer.class);

    private final ChemicalDocument document;
    private final ModelElementFinder elementFinder;

    private String refId;
    private boolean contracted;
    private final List<FormattedText> formattedLabel;
    private final List<Bracket> brackets;

    public GroupCustomizer(final ChemicalDocument document, final ModelElementFinder elementFinder) {
        this.document = document;
        this.elementFinder = elementFinder;
        this.contracted = false;
        this.formattedLabel = new ArrayList<>();
        this.brackets = new ArrayList<>();
    }

    @Override
    public void setRefId(final String refId) {
        this.refId = refId;
    }

    @Override
    public String getRefId() {
        return refId;
    }

    /**
     * Adds a `FormattedText` section to the `formattedLabel` list.
     *
     * @param section - the `FormattedText` object to be added
     */
    @Override
    public void addSection(final FormattedText section) {
        formattedLabel.add(section);
    }

    /**
     * Builds the Group object based on the provided refId.
     * If no refId was supplied, it logs a warning message and returns an empty Optional.
     * If no group was found with the provided refId, it logs a warning message and returns an empty Optional.
     * Otherwise, it applies the contracted flag to the group display properties, sets the formatted label,
     * adds the brackets to the group, and returns an Optional containing the built group.
     *
     * @return an Optional containing the built Group object, or an empty Optional if no refId was supplied or the group was not found.
     */
    @Override
    public Optional<Group> build() {
        if (null == refId) {
            LOGGER.warn("No reference id was supplied. No individual display properties are added to bond.");
            return Optional.empty();
        }

        // The group must already be in the document under this ref id. If it is not, nothing is
        // changed and the collected settings are dropped.
        Optional<Group> optGroup = elementFinder.findGroup(document, refId);
        if (optGroup.isEmpty()) {
            LOGGER.warn("No group previously defined with reference id \"{}\". The individual display properties are ignored for this refId.", refId);
            return Optional.empty();
        }

        GroupDisplayProperties groupDisplayProperties = document.getDisplayProperties().getGroupDisplayProperties();
        Group group = optGroup.get();

        // Only true acts. The default false never undoes a contraction made earlier.
        if (contracted) {
            groupDisplayProperties.contract(group);
        }

        // An empty section list leaves any label already set on the group untouched.
        if (!formattedLabel.isEmpty()) {
            groupDisplayProperties.setFormattedLabel(group, this.formattedLabel);
        }

        // Brackets are added in call order. The list is never cleared, so a second build() adds
        // every bracket to the group again.
        if (!brackets.isEmpty()) {
            brackets.forEach(b -> groupDisplayProperties.addBracketToGroup(group, b));
        }

        return Optional.of(group);
    }

    public void setContracted(final boolean contracted) {
        this.contracted = contracted;
    }

    /**
     * Adds a `Bracket` to the `brackets` list.
     *
     * @param bracket the `Bracket` object to be added
     */
    @Override
    public void addBracket(final Bracket bracket) {
        brackets.add(bracket);
    }
}
