/*
 * Moves attached-data groups downward so that each sits under the deepest non-data group whose
 * atoms include all of its own atoms. findDesiredNewParentOf returns null for any group that is
 * not attached data. For data groups it starts the search at the group's current parent and hands
 * back whatever findParentRecursively picks. Each level of that search keeps the candidate with
 * the fewest atoms.
 */
package com.beldetia.noam.importers.transformers;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.GroupNature;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.SubstructureGroup;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class DataSGroupLoweringTransformer extends GroupReparentingTransformer {
    private static final Logger LOGGER = LoggerFactory.getLogger(DataSGroupLoweringTransformer.class);

    @Override
    protected Molecule findDesiredNewParentOf(final SubstructureGroup group) {
        if(GroupNature.ATTACHED_DATA != group.getGroupNature()) {
            return null;
        } else {
            return findParentRecursively(group, group.getParent() );
        }
    }

    // Descends into the smallest non-data group containing all atoms of the data group, as deep as possible.
    private SubstructureGroup findParentRecursively(final SubstructureGroup dataSGroup, final Molecule parent) {
        // The data group itself is a child of parent, but the first filter drops it along with
        // every other data group. The ascending sort puts the group with the fewest atoms at index
        // 0.
        List<SubstructureGroup> candidates =  parent.getGroups().values().stream()
                .filter( sibling -> GroupNature.ATTACHED_DATA != sibling.getGroupNature())
                .filter( sibling -> sibling.getAtoms().containsAll(dataSGroup.getAtoms()))
                .sorted(Comparator.comparingInt(group -> group.getAtoms().size()))
                .collect(Collectors.toList());

        // Null tells the caller that no group below it qualifies, so the caller keeps its own
        // candidate. At the top level this null becomes the method's result.
        if(candidates.isEmpty()){
            return null;
        } else if(1 < candidates.size()) {
            LOGGER.warn("There are {} non-datasgroups, that have all the atoms of the datasgroup to be lowered. Choosing the smallest.", candidates.size());
        }

        SubstructureGroup chosenCandidate = candidates.get(0);
        // Example: parent holds A with 5 atoms and B with 3 atoms, and both contain the 2 data
        // atoms, so B is chosen. If B has a child C that also holds both atoms, the descent goes
        // on and C is returned.
        SubstructureGroup recursiveResult = findParentRecursively(dataSGroup, chosenCandidate);
        if (null == recursiveResult) {
            return chosenCandidate;
        }
        return recursiveResult;
    }
}
