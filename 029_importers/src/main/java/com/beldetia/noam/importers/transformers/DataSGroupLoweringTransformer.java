/*
 * For each data sgroup, finds the smallest group beside it that is not itself a data sgroup and
 * holds all of its atoms. It then descends into that group's children by the same rule until no
 * tighter container exists. The deepest container becomes the desired new parent, and the
 * reparenting base applies the move after the full traversal.
 */
package com.beldetia.noam.importers.transformers;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.SubstructureGroup;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static com.beldetia.noam.model.GroupNature.DATA_SGROUP;

/**
 * This transformer lowers Datasgroups. There are cases, when a datasgroup is in molecule M, and there is also a
 * non-datasgroup group, which contains all atoms of our original datasgroup.
 */
public class DataSGroupLoweringTransformer extends GroupReparentingTransformer {
    private static final Logger LOGGER = LoggerFactory.getLogger(DataSGroupLoweringTransformer.class);

    @Override
    protected NOAMMolecule findDesiredNewParentOf(final SubstructureGroup group) {
        if (DATA_SGROUP != group.getGroupNature()) {
            return null;
        }

        // The search begins among the sibling groups. A null result leaves the data sgroup in
        // place.
        return findParentRecursively(group, group.getParent());
    }

    private SubstructureGroup findParentRecursively(final SubstructureGroup dataSGroup, final NOAMMolecule parent) {

        // Candidates are filtered by nature, not by identity. This excludes the group itself and
        // also any other data sgroup, even one covering the same atoms. Ordering by atom count
        // puts the tightest container first.
        final List<SubstructureGroup> candidates = parent.getGroups().values().stream()
                .filter(sibling -> DATA_SGROUP != sibling.getGroupNature())
                .filter(sibling -> sibling.getAtoms().containsAll(dataSGroup.getAtoms()))
                .sorted(Comparator.comparingInt(group -> group.getAtoms().size()))
                .collect(Collectors.toList());

        if (candidates.isEmpty()) {
            return null;
        }

        if (1 < candidates.size()) {
            LOGGER.warn("There are {} non-datasgroups, that have all the atoms of the datasgroup to be lowered. Choosing the smallest.", candidates.size());
        }

        final SubstructureGroup chosenCandidate = candidates.get(0);
        // Tries to find a still tighter non-data container among the chosen group's children.
        final SubstructureGroup recursiveResult = findParentRecursively(dataSGroup, chosenCandidate);
        // With nothing deeper, the chosen candidate is the result.
        if (null == recursiveResult) {
            return chosenCandidate;
        } else {
            return recursiveResult;
        }
    }
}
