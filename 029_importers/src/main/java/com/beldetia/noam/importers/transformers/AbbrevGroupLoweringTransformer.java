/*
 * For each abbreviation group, finds the smallest other group beside it that holds all of its
 * atoms, then keeps descending into that group's children in the same way until no tighter
 * container is left. The deepest container found becomes the group's desired new parent. The
 * reparenting base records it and moves the group only after the whole document has been visited.
 * An abbreviation with no atoms is contained by every sibling, so the smallest sibling is chosen.
 */
package com.beldetia.noam.importers.transformers;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.SubstructureGroup;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static com.beldetia.noam.model.GroupNature.ABBREVIATION;

/**
 * This transformer lowers abbreviation groups. There are cases, when an abbreviation is put in a group, and this group
 * has an other group, which contains all atoms of our original abbreviation group.
 */
public class AbbrevGroupLoweringTransformer extends GroupReparentingTransformer {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbbrevGroupLoweringTransformer.class);

    @Override
    protected NOAMMolecule findDesiredNewParentOf(final SubstructureGroup group) {
        if (ABBREVIATION != group.getGroupNature()) {
            return null;
        }

        // The search starts among the group's own siblings. A null result leaves the group where
        // it is.
        return findParentRecursively(group, group.getParent());
    }

    private SubstructureGroup findParentRecursively(final SubstructureGroup abbrevGroup, final NOAMMolecule parent) {

        // Only groups whose atom lists include every atom of the abbreviation qualify, and sorting
        // by atom count puts the tightest container first.
        final List<SubstructureGroup> candidates = parent.getGroups().values().stream()
                .filter(sibling -> ! abbrevGroup.equals(sibling))
                .filter(sibling -> sibling.getAtoms().containsAll(abbrevGroup.getAtoms()))
                .sorted(Comparator.comparingInt(group -> group.getAtoms().size()))
                .collect(Collectors.toList());

        if (candidates.isEmpty()) {
            return null;
        }

        if (1 < candidates.size()) {
            LOGGER.warn("There are {} groups, that have all the atoms of the abbrevGroup to be lowered. Choosing the smallest.", candidates.size());
        }

        final SubstructureGroup chosenCandidate = candidates.get(0);
        // A child of the chosen group may contain the atoms more tightly. For example,
        // abbreviation {a1,a2} beside S {a1..a5}, where S has child T {a1,a2,a3}, resolves to T.
        final SubstructureGroup recursiveResult = findParentRecursively(abbrevGroup, chosenCandidate);
        // When nothing deeper contains the atoms, the chosen candidate itself is the answer.
        if (null == recursiveResult) {
            return chosenCandidate;
        } else {
            return recursiveResult;
        }
    }
}
