/*
 * Merges a list of molecules into one new molecule with the given reference id. Atoms, bonds,
 * position variation bonds, complex coordinate bonds and groups of every input are added in list
 * order. Each group is rebuilt in the new molecule by its type. Molecule-level properties are then
 * taken from the first input, while R-atom ligand order is taken from each input for its own R
 * atoms.
 */
package com.beldetia.noam.tools.fragment;

import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.groups.AminoAcid;
import com.beldetia.noam.model.groups.GeneralGroup;
import com.beldetia.noam.model.groups.MultipleGroup;
import com.beldetia.noam.model.groups.RepeatingUnit;
import com.beldetia.noam.model.internal.DefaultComponentFactory;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class Fuser {
    /**
     * A null list throws a NullPointerException and an empty list an IllegalArgumentException, so
     * at least one molecule exists when copyOverProperties reads index 0.
     */
    public Molecule fuse(final List<Molecule> molecules, final String referenceId) {
        Objects.requireNonNull(molecules);
        if (molecules.isEmpty()) {
            throw new IllegalArgumentException("Nothing to fuse");
        }
        final Molecule fused = DefaultComponentFactory.INSTANCE.createEmptyMolecule(referenceId);
        for (final Molecule fragment : molecules) {
            fragment.getAtoms().forEach(fused::addAtom);
            fragment.getBonds().forEach(fused::addBond);
            fragment.getPositionVariationBonds().forEach(fused::addPositionVariationBond);
            fragment.getComplexCoordinateBonds().forEach(fused::addComplexCoordinateBond);
            // Groups are keyed by id; an id found in two inputs is created again for the second
            // one.
            fragment.getGroups().forEach((key, value) -> fuseGroup(fused, key, value));
        }
        copyOverProperties(fused, molecules);

        return fused;
    }

    /**
     * Nature, dimension and chirality interpretation come from the first fragment only; Markush
     * role, name and reaction component are copied only when the first fragment has them, so
     * values from later fragments are ignored.
     */
    private void copyOverProperties(final Molecule fusedMolecule, final List<Molecule> fragments) {
        final Molecule firstFragment = fragments.get(0);
        fusedMolecule.setNature(firstFragment.getNature());
        if (firstFragment.getMarkushRole() != null) {
            fusedMolecule.setMarkushRole(firstFragment.getMarkushRole());
        }
        fusedMolecule.setDimension(firstFragment.getDimension());
        if (firstFragment.getName() != null) {
            fusedMolecule.setName(firstFragment.getName());
        }
        if (firstFragment.getReactionComponent() != null) {
            fusedMolecule.setReactionComponent(firstFragment.getReactionComponent());
        }
        fusedMolecule.setChiralityInterpretation(firstFragment.getChiralityInterpretation());
        // Each R atom's ligand order is read from the fragment that holds it, since the first
        // fragment does not know the neighbours of atoms in the others.
        for (final Molecule fragment : fragments) {
            fragment.getAtoms().stream()
                    .filter(atom -> AtomNature.R_ATOM == atom.getNature())
                    .forEach(rAtom -> fusedMolecule.setLigandOrder(rAtom, fragment.getNeighboursInLigandOrderOf(rAtom)));
        }
    }

    /**
     * Type checks run in order and the first match decides the created group type; any other group
     * type throws. Shared data (name, atoms, bonds, location) is copied after creation, and
     * abbreviation attachment points come last.
     */
    private void fuseGroup(final Molecule fused, final String id, final Group group) {
        final Group copyGroup;
        if (group instanceof AminoAcid) {
            copyGroup = fused.createGroup(id, AminoAcid.class);
        } else if (group instanceof Abbreviation) {
            copyGroup = fused.createGroup(id, Abbreviation.class);
        } else if (group instanceof RepeatingUnit) {
            final RepeatingUnit originalRepeatingUnit = (RepeatingUnit) group;
            final RepeatingUnit repeatingUnit = fused.createGroup(id, RepeatingUnit.class);
            // Label and pattern are optional and copied only when present; flipped, head and tail
            // are always set.
            originalRepeatingUnit.getRepetitionLabel().ifPresent(repeatingUnit::setRepetitionLabel);
            originalRepeatingUnit.getRepetitionPattern().ifPresent(repeatingUnit::setRepetitionPattern);
            repeatingUnit.setFlipped(originalRepeatingUnit.isFlipped());
            repeatingUnit.setHead(originalRepeatingUnit.getHead());
            repeatingUnit.setTail(originalRepeatingUnit.getTail());
            copyGroup = repeatingUnit;
        } else if (group instanceof MultipleGroup) {
            final MultipleGroup originalMultipleGroup = (MultipleGroup) group;
            final MultipleGroup multipleGroup = fused.createGroup(id, MultipleGroup.class);
            multipleGroup.setMultiplicity(originalMultipleGroup.getMultiplicity());
            copyGroup = multipleGroup;
        } else if (group instanceof GeneralGroup) {
            copyGroup = fused.createGroup(id, GeneralGroup.class);
        } else {
            throw new IllegalArgumentException("Invalid group provided. Unknown type: " + group.getClass());
        }
        if (group.getName() != null) {
            copyGroup.setName(group.getName());
        }
        // The same atom and bond objects already added to the fused molecule are given to the new
        // group.
        group.getAtoms().forEach(copyGroup::addAtom);
        group.getBonds().forEach(copyGroup::addBond);
        group.getPositionVariationBonds().forEach(copyGroup::addPositionVariationBond);
        group.getComplexCoordinateBonds().forEach(copyGroup::addComplexCoordinateBond);
        if (group.getLocation() != null) {
            copyGroup.setLocation(group.getLocation());
        }
        // copyGroup was created as an Abbreviation in this case, so the cast holds.
        if (group instanceof Abbreviation) {
            final Abbreviation originalAbbreviation = (Abbreviation) group;
            final Abbreviation abbreviation = (Abbreviation) copyGroup;
            copyAttachmentPoints(originalAbbreviation, abbreviation);
        }
    }

    /**
     * Keeps each attachment point's key and atom, and passes the crossing bond along only when the
     * point has one.
     */
    private void copyAttachmentPoints(final Abbreviation group, final Abbreviation newGroup) {
        group.getAttachmentPoints()
                .forEach((i, ap) -> {
                    final Optional<Bond> crossingBondOpt = ap.getCrossingBond();
                    if (crossingBondOpt.isPresent()) {
                        newGroup.addAttachmentPoint(i, ap.getAtom(), crossingBondOpt.get());
                    } else {
                        newGroup.addAttachmentPoint(i, ap.getAtom());
                    }
                });
    }
}
