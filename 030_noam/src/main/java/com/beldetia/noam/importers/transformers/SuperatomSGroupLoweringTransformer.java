/*
 * Lowers each superatom sgroup into the innermost group that holds all of its atoms. Starting at
 * its current parent, it picks the smallest other group containing those atoms and recurses into
 * it. The descent stops when no deeper group contains them. Every other group nature gets null.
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

public class SuperatomSGroupLoweringTransformer extends GroupReparentingTransformer {

    private static final Logger LOGGER = LoggerFactory.getLogger(SuperatomSGroupLoweringTransformer.class);

    @Override
    protected NOAMMolecule findDesiredNewParentOf(final SubstructureGroup group) {
        // Only superatom sgroups are moved by this transformer.
        if (GroupNature.SUPERATOM_SGROUP != group.getGroupNature()) {
            return null;
        } else {
            return findParentRecursively(group, group.getParent());
        }
    }

    /**
     * Returns the deepest chosen container, or null when no group directly under the given parent
     * contains all the superatom's atoms.
     */
    private SubstructureGroup findParentRecursively(final SubstructureGroup superatomSGroup,
                                                    final NOAMMolecule parent) {
        // Only the superatom itself is excluded, so a group with exactly the same atoms still
        // counts as a container. Example: superatom {1,2} under parent P with groups {1,2,3} and
        // {1,2,3,4} picks {1,2,3}, then searches inside it.
        final List<SubstructureGroup> candidates = parent.getGroups().values().stream()
                .filter(sibling -> !superatomSGroup.equals(sibling))
                .filter(sibling -> sibling.getAtoms().containsAll(superatomSGroup.getAtoms()))
                .sorted(Comparator.comparingInt(group -> group.getAtoms().size()))
                .collect(Collectors.toList());

        if (candidates.isEmpty()) {
            return null;
        } else {
            if (1 < candidates.size()) {
                LOGGER.warn("There are {} groups, that have all the atoms of the superatom-sgroup to be lowered. " +
                        "Choosing the smallest.", candidates.size());
            }
            final SubstructureGroup chosenCandidate = candidates.get(0);
            // descend into the chosen group to find the innermost enclosing group
            final SubstructureGroup recursiveResult = findParentRecursively(superatomSGroup, chosenCandidate);

            // Null means nothing inside the chosen candidate encloses the atoms, so the candidate
            // is the innermost container.
            if (null == recursiveResult) {
                return chosenCandidate;
            } else {
                return recursiveResult;
            }
        }
    }
}
