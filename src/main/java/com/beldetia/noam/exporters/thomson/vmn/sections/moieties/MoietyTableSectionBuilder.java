/*
 * Builds the moiety table entries for a scaffold molecule. The scaffold is split into fragments,
 * and each fragment whose atoms all carry the same group references adds at most one entry. A
 * fragment with no group references gets a 1-1 entry, and one with a single repeating unit takes
 * its min and max from the unit's label. Any other fragment adds nothing. Every entry also records
 * the total fragment count, and the list is sorted by each fragment's first atom position.
 */
package com.beldetia.noam.exporters.thomson.vmn.sections.moieties;

import com.beldetia.noam.exporters.thomson.vmn.sections.VMNSectionBuilder;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.groups.RepeatingUnit;
import com.beldetia.noam.tools.fragment.Fragmenter;
import com.beldetia.noam.tools.model.group.MoleculesAtomFinder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;

public class MoietyTableSectionBuilder implements VMNSectionBuilder<MoietyTableEntry> {

    /**
     * The molecule to fragment; its atom order gives each entry's first atom index.
     */
    private Molecule scaffold;

    /**
     * Constructor.
     *
     * @param scaffold Scaffold
     */
    public MoietyTableSectionBuilder(Molecule scaffold) {
        this.scaffold = scaffold;
    }

    /**
     *  {@inheritDoc}.
     */
    @Override
    public List<MoietyTableEntry> buildEntries() {
        List<MoietyTableEntry> entries = new ArrayList<>();

        Fragmenter fragmenter = new Fragmenter();
        List<Molecule> fragments = fragmenter.fragment(scaffold);

        for (Molecule fragment : fragments) {
            handleFragment(entries, fragments, fragment);
        }

        // Sorts ascending by firstAtomIndex; signum limits the comparator result to -1, 0 or 1.
        entries.sort((x, y) -> (int) Math.signum(x.getFirstAtomIndex() - y.getFirstAtomIndex()));

        return entries;
    }

    private void handleFragment(List<MoietyTableEntry> entries, List<Molecule> fragments, Molecule fragment) {
        ArrayList<Atom> atoms = new ArrayList<>(fragment.getAtoms());

        if (atoms.isEmpty()) {
            return;
        }

        Collection<String> firstAtomGroupReferences = new MoleculesAtomFinder(atoms.get(0), fragments)
            .getGroupReferencesForAtom();
        // If any atom's reference collection differs from the first atom's, the fragment produces
        // no entry.
        boolean allInSameGroup = fragment.getAtoms().stream().allMatch(
            atom ->
                new MoleculesAtomFinder(atom, fragments).getGroupReferencesForAtom()
                    .equals(firstAtomGroupReferences)
        );

        // The number of all fragments, stored in every entry this fragment adds.
        int size = fragments.size();

        // Smallest scaffold index among the fragment's atoms
        OptionalInt minAtomIndex = fragment.getAtoms().stream().mapToInt(x -> new ArrayList<>(scaffold.getAtoms())
            .indexOf(x)).min();
        if (minAtomIndex.isPresent()) {
            // Converts to a 1-based position: atoms at scaffold indices 4, 2 and 7 give 2 + 1 = 3.
            int firstAtomIndex = minAtomIndex.getAsInt() + 1;

            // The single shared reference must also match one of the fragment's own groups, or
            // nothing is added.
            if (allInSameGroup && firstAtomGroupReferences.size() == 1) {
                String groupId = firstAtomGroupReferences.iterator().next();
                Optional<Group> optGroup = fragment.getGroups().values().stream().filter(
                    group -> group.getReferenceId().equals(groupId)).findFirst();

                optGroup.ifPresent(group -> handleGroups(entries, size, firstAtomIndex, group));
            }

            if (allInSameGroup && firstAtomGroupReferences.isEmpty()) {
                entries.add(new MoietyTableEntry(size, firstAtomIndex, 1, 1));
            }
        }
    }

    /**
     * Adds an entry only for a repeating unit with no label or a label like "2-5", which gives min
     * 2 and max 5. Other labels and other group types are skipped.
     */
    private void handleGroups(List<MoietyTableEntry> entries, int size, int firstAtomIndex, Group group) {
        if (group instanceof RepeatingUnit) {
            String repetitionLabel = ((RepeatingUnit) group).getRepetitionLabel().orElse(null);
            repetitionLabel = repetitionLabel == null ? "1-1" : repetitionLabel;

            if (repetitionLabel.matches("[0-9]+\\-[0-9]+")) {
                String[] rep = repetitionLabel.split("\\-");
                // A number too large for an int makes parseInt throw NumberFormatException.
                int min = Integer.parseInt(rep[0]);
                int max = Integer.parseInt(rep[1]);

                entries.add(new MoietyTableEntry(size, firstAtomIndex, min, max));
            }
        }
    }

}
