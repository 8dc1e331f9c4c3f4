/*
 * Moves each Abbreviation group down into the smallest sibling group whose atoms include all of
 * its atoms, then further into that group's subgroups while one still contains them all. Only the
 * target is chosen here; GroupReparentingTransformer records it and moves groups after traversal.
 */
package com.beldetia.noam.importers.transformers;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.groups.Abbreviation;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Lowers {@link Abbreviation} groups to the most detailed {@link Molecule} scope it can fit into.
 */
public class AbbrevGroupLoweringTransformer extends GroupReparentingTransformer {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbbrevGroupLoweringTransformer.class);

    @Override
    protected Molecule findDesiredNewParentOf(Group group) {
        if (!(group instanceof Abbreviation)) {
            return null;
        }
        return findParentRecursively(group, group.getParent());
    }

    private Group findParentRecursively(Group abbrevGroup, Molecule parent) {
        // Example: abbreviation atoms {1,2}, siblings A {1,2,3,4} and B {1,2,3}; both qualify, so
        // B (3 atoms) is picked with a warning, then B's own groups are searched.
        List<Group> candidates = parent.getGroups().values().stream()
            .filter(sibling -> !abbrevGroup.equals(sibling))
            .filter(sibling -> sibling.getAtoms().containsAll(abbrevGroup.getAtoms()))
            .sorted(Comparator.comparingInt(group -> group.getAtoms().size()))
            .collect(Collectors.toList());
        if (candidates.isEmpty()) {
            return null;
        }
        if (1 < candidates.size()) {
            LOGGER.warn("There are {} groups, that have all the atoms of the abbrevGroup to be lowered. Choosing the smallest.", candidates.size());
        }
        Group chosenCandidate = candidates.get(0);
        Group recursiveResult = findParentRecursively(abbrevGroup, chosenCandidate);
        // Null means nothing deeper fits, so this candidate is the deepest scope; null at the top
        // leaves the abbreviation unmoved.
        if (null == recursiveResult) {
            return chosenCandidate;
        }
        return recursiveResult;
    }
}
