/*
 * Assigns zero-based positions to the atoms, bonds, molecules and groups of a chemical document.
 * The constructor flattens every molecule it can reach into lists once, and later lookups scan
 * those lists. The order is fixed: standalone molecules first, then the reactants, agents and
 * products of each reaction, then Markush scaffolds that are molecules, then the parts of
 * scaffolds that are reactions, then every R-group alternative. Atoms or molecules added to the
 * document afterwards are not seen.
 */
package com.beldetia.noam.model.numbering;

import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Builds internal structures for indexing during its constructor.
 */
class DocumentNumberingSupport implements NumberingSupport {

    private final List<Atom> atoms = new ArrayList<>();
    private final List<Bond> bonds = new ArrayList<>();
    private final List<Molecule> molecules = new ArrayList<>();

    /**
     * The order of these registrations is the numbering order, so reordering them shifts every
     * index returned.
     */
    DocumentNumberingSupport(ChemicalDocument document) {
        document.getMolecules().forEach(this::registerMolecule);
        document.getReactions().stream().flatMap(x -> x.getReactants().stream()).forEach(this::registerMolecule);
        document.getReactions().stream().flatMap(x -> x.getAgents().stream()).forEach(this::registerMolecule);
        document.getReactions().stream().flatMap(x -> x.getProducts().stream()).forEach(this::registerMolecule);
        // A scaffold may be a molecule or a reaction; null scaffolds are skipped, and each kind is
        // handled in its own pass.
        document.getMarkushStructures().stream()
                .filter(x -> x.getScaffold() != null)
                .map(MarkushStructure::getScaffold)
                .filter(Molecule.class::isInstance)
                .map(Molecule.class::cast)
                .forEach(this::registerMolecule);
        document.getMarkushStructures().stream()
                .filter(x -> x.getScaffold() != null)
                .map(MarkushStructure::getScaffold)
                .filter(Reaction.class::isInstance)
                .map(Reaction.class::cast)
                .flatMap(reaction -> Stream.concat(Stream.concat(reaction.getReactants().stream(), reaction.getAgents().stream()), reaction.getProducts().stream()))
                .forEach(this::registerMolecule);
        // Alternative fragments are registered like any molecule, so their atoms are numbered
        // after those of all scaffolds.
        document.getMarkushStructures().forEach(x -> x.getRDefinitionNames().stream()
                .flatMap(y -> x.getRDefinition(y).getAlternatives().stream())
                .forEach(this::registerMolecule));
    }

    /**
     * A molecule reached twice is registered twice, and lookups then return the index of its first
     * occurrence.
     */
    private void registerMolecule(Molecule molecule) {
        molecule.getAtoms().forEach(atoms::add);
        molecule.getBonds().forEach(bonds::add);
        molecules.add(molecule);
    }

    @Override
    public int maxForAtoms(Option... options) {
        List<Atom> atomList = atoms;
        // With R_ATTACHMENT_DOES_NOT_COUNT, attachment points are dropped before counting. For
        // example, 10 atoms of which 2 are attachment points give 7, and an empty document gives
        // -1.
        if (Arrays.asList(options).contains(Option.R_ATTACHMENT_DOES_NOT_COUNT)) {
            atomList = atoms.stream()
                    .filter(x -> x.getNature() != AtomNature.ATTACHMENT_POINT)
                    .collect(Collectors.toList());
        }
        return atomList.size() - 1;
    }

    @Override
    public int numberingOf(Atom atom, Option... options) {
        List<Atom> list = atoms;
        // This is the same filter as maxForAtoms, so both agree under the same options; an
        // attachment point looked up with the option returns -1.
        if (Arrays.asList(options).contains(Option.R_ATTACHMENT_DOES_NOT_COUNT)) {
            list = atoms.stream()
                    .filter(x -> x.getNature() != AtomNature.ATTACHMENT_POINT)
                    .collect(Collectors.toList());
        }
        // The scan uses equals, so each lookup takes time proportional to the atom count.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(atom)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int numberingOf(Bond bond) {
        for (int i = 0; i < bonds.size(); i++) {
            if (bonds.get(i).equals(bond)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int numberingOf(Group group, Class<? extends Group>... types) {
        int groupIndex = 0;
        for (int i = 0; i < molecules.size(); i++) {
            // References are sorted within each molecule while groupIndex runs on across
            // molecules. For example, molecule 0 with refs b and a, and molecule 1 with c, give
            // a=0, b=1, c=2.
            for (String groupRef : molecules.get(i).getAvailableGroupReferences().stream().sorted().collect(Collectors.toList())) {
                // With no type given, every group counts; otherwise only groups of a listed
                // type advance the index.
                Group candidate = molecules.get(i).findGroup(groupRef).orElseThrow(IllegalStateException::new);
                if (types.length == 0 || Arrays.stream(types).anyMatch(type -> type.isInstance(candidate))) {
                    // Matching is by reference id only, so an equal id in an earlier molecule is
                    // found first.
                    if (group.getReferenceId().equals(groupRef)) {
                        return groupIndex;
                    }
                    groupIndex++;
                }
            }
        }
        return -1;
    }

    @Override
    public int numberingOf(Molecule molecule) {
        // indexOf compares with equals and returns -1 when the molecule is absent.
        return molecules.indexOf(molecule);
    }

}
