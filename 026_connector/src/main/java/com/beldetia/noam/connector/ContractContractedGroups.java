/*
 * Runs the GroupTransformer traversal with per-call state: transform captures the document's group
 * display properties and a fresh list of visited groups, then delegates, and transformGroup
 * contracts each first-seen group that those properties mark. Both fields hold valid values only
 * after transform has set them.
 */
package com.beldetia.noam.connector;

import com.beldetia.noam.importers.transformers.GroupTransformer;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.display.GroupDisplayProperties;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles (hides) the hierarchical groups imported from a marvin document by contracting the groups that the
 * display properties mark as contracted.
 */
public class ContractContractedGroups extends GroupTransformer {

    private static final Logger LOGGER = LoggerFactory.getLogger(ContractContractedGroups.class);

    private GroupDisplayProperties gdp;
    private List<SubstructureGroup> groupsInOrderOfAppearance;

    @Override
    public void transform(final NOAMChemicalDocument document) {
        // Both fields are set before delegating, since transformGroup reads them.
        gdp = document.getDisplayProperties().getGroupDisplayProperties();
        groupsInOrderOfAppearance = new LinkedList<>();
        super.transform(document);
    }

    protected void transformGroup(final SubstructureGroup group) {
        // A group reached twice is handled once; the lookup is a linear scan of the list.
        if (groupsInOrderOfAppearance.contains(group)) {
            LOGGER.debug("Group (refid={}) already handled.", group.getReferenceId());
        } else {
            groupsInOrderOfAppearance.add(group);
            // Contracting requires a GroupWrapper; any other SubstructureGroup type fails with
            // ClassCastException.
            if (gdp.isContracted(group)) {
                LOGGER.debug("Group (refid={}) should be contracted.", group.getReferenceId());
                ((GroupWrapper)group).contract();
            } else {
                LOGGER.debug("Group (refid={}) added.", group.getReferenceId());
            }
        }
    }
}
