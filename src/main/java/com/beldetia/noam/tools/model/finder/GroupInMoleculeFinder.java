/*
 * Searches a molecule's groups, and recursively the groups inside each group, for the first whose
 * reference id passes a test; both package-visible find forms reduce to one private search.
 */
package com.beldetia.noam.tools.model.finder;

import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Molecule;

import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * Finds a group of a molecule, nested groups included (depth first), by its reference id or by a
 * pattern that the whole reference id matches.
 */
class GroupInMoleculeFinder implements BiFunction<Molecule, String, Optional<Group>> {

    Optional<Group> find(Molecule molecule, String refId) {
        return find(molecule, (Predicate<String>) refId::equals);
    }

    Optional<Group> find(Molecule molecule, Pattern refIdPattern) {
        // matches() needs the whole id to fit, so pattern R1 does not match id R12.
        return find(molecule, (Predicate<String>) id -> refIdPattern.matcher(id).matches());
    }

    @Override
    public Optional<Group> apply(Molecule molecule, String refId) {
        return find(molecule, refId);
    }

    private Optional<Group> find(Molecule molecule, Predicate<String> refIdMatcher) {
        for (Group group : molecule.getGroups().values()) {
            // Null entries in the group map are skipped.
            if (group == null) {
                continue;
            }
            if (refIdMatcher.test(group.getReferenceId())) {
                return Optional.of(group);
            }
            // A group is tested before its nested groups, and siblings only after that subtree,
            // giving depth-first order.
            Optional<Group> nested = find(group, refIdMatcher);
            if (nested.isPresent()) {
                return nested;
            }
        }
        return Optional.empty();
    }
}
