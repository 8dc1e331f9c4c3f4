/*
 * Builds one Molecule from a single VMN group by running an atom generator and then a bond
 * generator, and copying their results into the molecule. initMolecule must run before
 * fillMolecule, which needs the molecule. fillMolecule must run before getAtom or getAtomCount,
 * which read the group it stores. Atom indices here count only the group's own atom entries, so
 * attachment atoms added by the bond generator cannot be reached through getAtom.
 */
package com.beldetia.noam.importers.thomson.vmn.internal.generator;

import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNGroupInformation;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.ChiralityInterpretation;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.utility.ReferenceIdGenerator;

/**
 * Generates {@link Molecule}s.
 */
class MoleculeGenerator {

    private final ComponentFactory componentFactory;
    private final AtomGenerator atomGenerator;
    private final BondGenerator bondGenerator;
    private Molecule molecule;
    private VMNGroupInformation groupInfo;

    MoleculeGenerator(ComponentFactory componentFactory, ReferenceIdGenerator refIdGenerator) {
        this.componentFactory = componentFactory;
        this.atomGenerator = new AtomGenerator(componentFactory, refIdGenerator);
        // The bond generator gets this same atom generator instance, and all three generators
        // share one id source.
        this.bondGenerator = new BondGenerator(componentFactory, refIdGenerator, atomGenerator);
    }

    /**
     * The molecule's name is set to its reference id, unless that is "0000-00000", which the VMN
     * exporter writes for a molecule without an id. VMN holds no chiral flag, so stereo is read
     * as absolute, as the wedges give it.
     */
    void initMolecule(String referenceId) {
        molecule = componentFactory.createEmptyMolecule(referenceId);
        if (!"0000-00000".equals(referenceId.trim())) {
            molecule.setName(referenceId);
        }
        molecule.setChiralityInterpretation(ChiralityInterpretation.ABSOLUTE);
    }

    void fillMolecule(VMNGroupInformation groupInfo) {
        this.groupInfo = groupInfo;
        // Atoms go in first, then the bond generator's attachment atoms, then the bonds, so every
        // atom is in the molecule before any bond is added.
        atomGenerator.generateAtoms(groupInfo);
        atomGenerator.getAllAtoms().forEach(molecule::addAtom);
        bondGenerator.generateBonds(groupInfo);
        bondGenerator.getAttachmentAtoms().forEach(molecule::addAtom);
        bondGenerator.getAllBonds().forEach(molecule::addBond);
    }

    Molecule getMolecule() {
        return molecule;
    }

    void normalizeBonds() {
        // Same rescaling as in MarkushGenerator, but the average length is taken over this
        // molecule alone.
        GeneratorUtils.getAverageBondLength(molecule).ifPresent(averageBondLength ->
            GeneratorUtils.getAllAtoms(molecule).forEach(atom -> GeneratorUtils.normalize(atom, averageBondLength))
        );
    }

    Atom getAtom(int atomIndex) {
        // The index is a position in the group's atom info list, mapped to its generated atom; an
        // index past the end throws IndexOutOfBoundsException, which MarkushGenerator.getAtom
        // catches.
        return atomGenerator.getAtom(groupInfo.getAtomInfos().get(atomIndex));
    }

    int getAtomCount() {
        return groupInfo.getAtomInfos().size();
    }
}
