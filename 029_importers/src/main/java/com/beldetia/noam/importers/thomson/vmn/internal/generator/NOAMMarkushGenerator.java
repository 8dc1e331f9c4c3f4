/*
 * Builds a Markush structure from several VMN groups: group 0 becomes the root scaffold, and each
 * later group is split into the alternatives of an R definition. One NOAMMoleculeGenerator per
 * group is kept in an index-aligned list, so father-son connections and R-atom scans can later
 * reach atoms by group and atom index. initMarkush must run before fillMarkush, and the lookup
 * methods work on the filled generators.
 */
package com.beldetia.noam.importers.thomson.vmn.internal.generator;

import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNFatherSonConnection;
import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNGroupInformation;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.MarkushRole;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.NOAMMarkushStructure;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.exceptions.IncompleteStructureException;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.model.utility.ReferenceIdGenerator;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

class NOAMMarkushGenerator {

    private static final Logger LOGGER = LoggerFactory.getLogger(NOAMMarkushGenerator.class);

    private final NOAMComponentFactory componentFactory;
    private final ReferenceIdGenerator refIdGenerator;

    private NOAMMarkushStructure markush;
    private List<NOAMMoleculeGenerator> generators;
    private List<Set<NOAMMolecule>> rDefAlternatives;


    NOAMMarkushGenerator(final NOAMComponentFactory componentFactory, final ReferenceIdGenerator refIdGenerator) {
        this.componentFactory = componentFactory;
        this.refIdGenerator = refIdGenerator;
    }


    void initMarkush(final String refIdForMarkush, final int size) {
        markush = componentFactory.createEmptyMarkushStructure(refIdForMarkush);
        // Fixed-size lists allow set but make add throw, so size must be at least the number of
        // groups later passed to fillMarkush; slots left unfilled stay null.
        generators = Arrays.asList(new NOAMMoleculeGenerator[size]);
        rDefAlternatives = Arrays.asList(new Set[size]);
    }


    void fillMarkush(final List<VMNGroupInformation> groupInfos) {
        int index = 0;
        for (final VMNGroupInformation groupInfo : groupInfos) {
            // A fresh generator per group keeps each group's atom and bond maps separate, while
            // the shared id generator keeps their ids distinct.
            final NOAMMoleculeGenerator moleculeGenerator = new NOAMMoleculeGenerator(componentFactory, refIdGenerator);
            // The group molecule is named with a newly drawn id rather than a value from the
            // input.
            moleculeGenerator.initMolecule("" + refIdGenerator.getNext());
            moleculeGenerator.fillMolecule(groupInfo);
            generators.set(index, moleculeGenerator);

            if (0 == index) {
                moleculeGenerator.getMolecule().setMarkushRole(MarkushRole.RGROUP_ROOT);
                markush.setScaffold(moleculeGenerator.getMolecule());
            } else {
                // Names run R1, R2 and so on by group position, so the third group (index 2)
                // becomes R2.
                final RDefinition rdef = new RDefinition("R" + index);
                // Each molecule in the set returned by fragment becomes one alternative of this R
                // definition.
                final Set<NOAMMolecule> currentAlternatives = moleculeGenerator.getMolecule().fragment();
                currentAlternatives.forEach(rdefAlternative -> {
                    rdefAlternative.setMarkushRole(MarkushRole.RDEFINITION_COMPONENT);
                    rdef.addAlternative(rdefAlternative);
                });
                rDefAlternatives.set(index, currentAlternatives);
                try {
                    markush.addRDefinition(rdef);
                } catch (IdentifierNotUniqueException | IncompleteStructureException e) {
                    throw new CodeShouldBeUnreachableException(e);
                }
            }
            index++;
        }
    }


    NOAMMarkushStructure getMarkush() {
        return markush;
    }


    void normalizeBonds() {
        // Skipped entirely when no average bond length is available.
        GeneratorUtils.getAverageBondLength(markush)
                .ifPresent(averageBondLength ->
                        GeneratorUtils.getAllAtoms(markush)
                                .forEach(atom -> GeneratorUtils.normalize(atom, averageBondLength)));
    }


    NOAMAtom getFatherAtomOf(final VMNFatherSonConnection connection) {
        // The father number is used directly as the 0-based group index, while the connected atom
        // number is 1-based, so father 0 with atom 5 resolves to index 4 of group 0's atoms.
        return getAtom(connection.getNumberOfFather(), connection.getNumberOfConnectedAtomInFather() - 1);
    }


    NOAMMolecule getFatherMoleculeOf(final VMNFatherSonConnection connection) {
        return generators.get(connection.getNumberOfFather()).getMolecule();
    }


    NOAMAtom getSonAtomOf(final VMNFatherSonConnection connection) {
        return getAtom(connection.getNumberOfSon(), connection.getNumberOfConnectedAtomInSon() - 1);
    }


    NOAMMolecule getSonMoleculeOf(final VMNFatherSonConnection connection) {
        return generators.get(connection.getNumberOfSon()).getMolecule();
    }


    /**
     * A bad atom index yields null after a warning, so callers must expect null; a bad group index
     * is not caught and still throws.
     */
    NOAMAtom getAtom(final int groupIndex, final int atomIndex) {
        final NOAMMoleculeGenerator generator = generators.get(groupIndex);
        try {
            return generator.getAtom(atomIndex);
        } catch (final IndexOutOfBoundsException e) {
            LOGGER.warn("IndexOutOfBoundsException swallowed: " + "dead reference to atom which skipped to be created");
            return null;
        }
    }


    /**
     * Scans groups and atoms in index order, skipping empty group slots and null atoms, and
     * records each R atom with its atom index, molecule and group index; the list is therefore
     * ordered by group, then by atom.
     */
    List<LigandOrderInfo> getRAtomsInOrderWihoutNeighbours() {
        final List<LigandOrderInfo> result = new LinkedList<>();
        for (int groupIndex = 0; groupIndex < generators.size(); groupIndex++) {
            final NOAMMoleculeGenerator generator = generators.get(groupIndex);
            if (null == generator) {
                continue;
            }

            for (int atomIndex = 0; atomIndex < generator.getAtomCount(); atomIndex++) {
                final NOAMAtom candidate = generator.getAtom(atomIndex);
                if (null != candidate && AtomNature.R_ATOM == candidate.getNature()) {
                    result.add(new LigandOrderInfo(candidate, atomIndex, generator.getMolecule(), groupIndex));
                }
            }
        }
        return result;
    }
}
