/*
 * Finds the new parent for a non-data group: the smallest sibling data sgroup whose atoms strictly
 * include the group's atoms. The result is returned through the overridden findDesiredNewParentOf
 * hook.
 */
package com.beldetia.noam.importers.transformers;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.GroupNature;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.SubstructureGroup;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

@Deprecated
public class DataSGroupRaisingTransformer extends GroupReparentingTransformer {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataSGroupRaisingTransformer.class);

    @Override
    protected NOAMMolecule findDesiredNewParentOf(final SubstructureGroup group) {
        // Data sgroups themselves are never given a new parent here, and null signals that no move
        // is wanted.
        if (GroupNature.DATA_SGROUP == group.getGroupNature()) {
            return null;
        } else {
            // Equal atom sets are excluded by the size filter. Example: group {1,2} with data
            // siblings {1,2}, {1,2,3} and {1,2,3,4} yields candidates [{1,2,3}, {1,2,3,4}].
            final List<SubstructureGroup> candidates = group.getParent().getGroups().values().stream()
                    .filter(sibling -> GroupNature.DATA_SGROUP == sibling.getGroupNature())
                    .filter(sibling -> sibling.getAtoms().containsAll(group.getAtoms()))
                    .filter(sibling -> sibling.getAtoms().size() > group.getAtoms().size())
                    .sorted(Comparator.comparingInt(sibling -> sibling.getAtoms().size()))
                    .collect(Collectors.toList());

            if (candidates.isEmpty()) {
                return null;
            } else {
                if (1 < candidates.size()) {
                    LOGGER.warn("There are {} datasgroups, that have all the atoms of the group to be lowered. " +
                            "Choosing (one of) the smallest.", candidates.size());
                }
                // The sort is stable, so among equally small candidates the first in getGroups()
                // iteration order wins.
                return candidates.get(0);
            }
        }
    }
}
