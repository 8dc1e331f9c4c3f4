/*
 * Turns a list of VMN groups into one MarkushStructure: the first group becomes the scaffold, and
 * every later group becomes an R definition whose alternatives are the fragments of that group's
 * molecule. Callers must call initMarkush before fillMarkush, and fillMarkush before any lookup,
 * because all of them read the per-group MoleculeGenerator list that fillMarkush fills. The lookup
 * methods then map father/son connections and R atoms back to atoms and molecules by group
 * position. normalizeBonds rescales the atoms of the whole structure against one average bond
 * length.
 */
package com.beldetia.noam.importers.thomson.vmn.internal.generator;

import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNFatherSonConnection;
import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNGroupInformation;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.MarkushRole;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.exceptions.IncompleteStructureException;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.model.utility.ReferenceIdGenerator;
import com.beldetia.noam.tools.fragment.Fragmenter;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Generates {@link MarkushStructure}s and components of Markush structures.
 */
class MarkushGenerator {

    private static final Logger LOGGER = LoggerFactory.getLogger(MarkushGenerator.class);

    private final ComponentFactory componentFactory;
    private final ReferenceIdGenerator refIdGenerator;
    private MarkushStructure markush;
    /**
     * Holds one MoleculeGenerator per group, at that group's position in the list passed to
     * fillMarkush; position 0 is the scaffold.
     */
    private List<MoleculeGenerator> generators;
    /**
     * Fragment lists per R definition, stored by group position; position 0 is never set and stays
     * null.
     */
    private List<List<Molecule>> rDefAlternatives;

    MarkushGenerator(ComponentFactory componentFactory, ReferenceIdGenerator refIdGenerator) {
        this.componentFactory = componentFactory;
        this.refIdGenerator = refIdGenerator;
    }

    void initMarkush(String refIdForMarkush, int size) {
        markush = componentFactory.createEmptyMarkushStructure(refIdForMarkush);
        // Arrays.asList over a new array gives a fixed-size list of nulls, so size must be at
        // least the number of groups later passed to fillMarkush, or set throws.
        generators = Arrays.asList(new MoleculeGenerator[size]);
        rDefAlternatives = Arrays.asList(new List[size]);
    }

    void fillMarkush(List<VMNGroupInformation> groupInfos) {
        int index = 0;
        for (VMNGroupInformation groupInfo : groupInfos) {
            final MoleculeGenerator moleculeGenerator = new MoleculeGenerator(componentFactory, refIdGenerator);
            // Each group molecule takes the next id from the shared generator, which its atom and
            // bond generators also draw from.
            moleculeGenerator.initMolecule("" + refIdGenerator.getNext());
            moleculeGenerator.fillMolecule(groupInfo);
            generators.set(index, moleculeGenerator);
            if (0 == index) {
                moleculeGenerator.getMolecule().setMarkushRole(MarkushRole.RGROUP_ROOT);
                markush.setScaffold(moleculeGenerator.getMolecule());
            } else {
                // Names follow position: the second group gives "R1", the third "R2", and so on.
                final RDefinition rdef = new RDefinition("R" + index);
                final Fragmenter fragmenter = new Fragmenter();
                // Fragmenter splits the group molecule, and each resulting piece becomes one
                // alternative of this R definition.
                final List<Molecule> currentAlternatives = fragmenter.fragment(moleculeGenerator.getMolecule());
                currentAlternatives.forEach(rdefAlternative -> {
                    rdefAlternative.setMarkushRole(MarkushRole.RDEFINITION_COMPONENT);
                    rdef.addAlternative(rdefAlternative);
                });
                rDefAlternatives.set(index, currentAlternatives);
                // Each name is built from a distinct index, so a duplicate identifier or an
                // incomplete structure is treated as impossible and rethrown unchecked.
                try {
                    markush.addRDefinition(rdef);
                } catch (IdentifierNotUniqueException | IncompleteStructureException e) {
                    throw new CodeShouldBeUnreachableException(e);
                }
            }
            ++index;
        }
    }

    MarkushStructure getMarkush() {
        return markush;
    }

    void normalizeBonds() {
        // Acts only when an average length is available; every atom collected from the structure
        // is then normalized against that single value.
        GeneratorUtils.getAverageBondLength(markush).ifPresent(averageBondLength ->
            GeneratorUtils.getAllAtoms(markush).forEach(atom -> GeneratorUtils.normalize(atom, averageBondLength))
        );
    }

    Atom getFatherAtomOf(VMNFatherSonConnection connection) {
        // Atom numbers in a connection start at 1, hence the minus one, while group numbers are
        // used as list positions unchanged. Example: father 0 with atom 3 resolves to index 2 of
        // the scaffold group.
        return getAtom(connection.getNumberOfFather(), connection.getNumberOfConnectedAtomInFather() - 1);
    }

    Molecule getFatherMoleculeOf(VMNFatherSonConnection connection) {
        return generators.get(connection.getNumberOfFather()).getMolecule();
    }

    Atom getSonAtomOf(VMNFatherSonConnection connection) {
        return getAtom(connection.getNumberOfSon(), connection.getNumberOfConnectedAtomInSon() - 1);
    }

    Molecule getSonMoleculeOf(VMNFatherSonConnection connection) {
        return generators.get(connection.getNumberOfSon()).getMolecule();
    }

    /**
     * Only a bad atom index is caught and turned into a logged null; a group index out of range
     * still throws from generators.get.
     */
    Atom getAtom(int groupIndex, int atomIndex) {
        final MoleculeGenerator generator = generators.get(groupIndex);
        try {
            return generator.getAtom(atomIndex);
        } catch (IndexOutOfBoundsException e) {
            LOGGER.warn("IndexOutOfBoundsException swallowed: dead reference to atom which skipped to be created");
            return null;
        }
    }

    /**
     * Walks the groups in order, and the atoms within each group in order, so scaffold R atoms
     * come first. Null atoms are skipped, and each match records its atom index, its molecule and
     * its group index.
     */
    List<LigandOrderInfo> getRAtomsInOrderWihoutNeighbours() {
        final List<LigandOrderInfo> result = new LinkedList<>();
        for (int groupIndex = 0; groupIndex < generators.size(); groupIndex++) {
            final MoleculeGenerator generator = generators.get(groupIndex);
            for (int atomIndex = 0; atomIndex < generator.getAtomCount(); atomIndex++) {
                final Atom candidate = generator.getAtom(atomIndex);
                if ((null != candidate) && (AtomNature.R_ATOM == candidate.getNature())) {
                    result.add(new LigandOrderInfo(candidate, atomIndex, generator.getMolecule(), groupIndex));
                }
            }
        }
        return result;
    }
}
