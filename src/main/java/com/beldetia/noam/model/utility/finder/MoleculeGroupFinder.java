/*
 * Finds a group by reference id inside a molecule, depth first. Each group is checked itself, then
 * all its nested groups, before the next group.
 */
package com.beldetia.noam.model.utility.finder;

import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Molecule;

import java.util.Map;
import java.util.Optional;

class MoleculeGroupFinder implements ContainerElementFinder<Molecule, Group> {

    @Override
    public Optional<Group> find(Molecule molecule, String referenceId) {
        Map<String, Group> groupsDirectlyInMolecule = molecule.getGroups();

        for (String groupRef : molecule.getAvailableGroupReferences()) {
            // Only the references listed as available are walked, in that order, and a reference
            // with no entry in the group map is skipped.
            Group actualGroup = groupsDirectlyInMolecule.get(groupRef);
            if (null != actualGroup) {
                // Compared with equals, so the case must match exactly.
                if (actualGroup.getReferenceId().equals(referenceId)) {
                    return Optional.of(actualGroup);
                }

                // search nested groups recursively
                Optional<Group> optionalSubGroup = find(actualGroup, referenceId);
                if (optionalSubGroup.isPresent()) {
                    return optionalSubGroup;
                }
            }
        }

        return Optional.empty();
    }
}
