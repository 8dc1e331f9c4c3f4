/*
 * Builds one molecule from one VMN group by generating its atoms first and then its bonds, the
 * bond generator also adding attachment-point atoms. initMolecule must run before fillMolecule,
 * and getAtom works only after fillMolecule has stored the group record.
 */
package com.beldetia.noam.importers.vmn.internal.generator;

import com.beldetia.noam.importers.vmn.internal.vmndocumentmodel.VMNGroupInformation;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.NOAMMolecule;

class NOAMMoleculeGenerator {
    private final NOAMComponentFactory componentFactory;
    private final NOAMAtomGenerator atomGenerator;
    private final NOAMBondGenerator bondGenerator;

    private NOAMMolecule molecule;

    private VMNGroupInformation groupInfo;

    NOAMMoleculeGenerator(NOAMComponentFactory componentFactory, ReferenceIdGenerator refIdGenerator) {
        this.componentFactory = componentFactory;
        this.atomGenerator = new NOAMAtomGenerator(componentFactory, refIdGenerator);
        // The bond generator receives the same atom generator, so bonds are built between the
        // atoms already generated for this group.
        this.bondGenerator = new NOAMBondGenerator(componentFactory, refIdGenerator, atomGenerator);
    }

    void initMolecule(String referenceId) {
        molecule = componentFactory.createEmptyMolecule(referenceId);
    }

    void fillMolecule(VMNGroupInformation groupInfo) {
        this.groupInfo = groupInfo;

        atomGenerator.generateAtoms(groupInfo);
        atomGenerator.getAllAtoms().forEach(molecule::addAtom);

        bondGenerator.generateBonds(groupInfo);
        // Attachment atoms are added before the bonds that use them.
        bondGenerator.getAttachmentAtoms().forEach(molecule::addAtom);
        bondGenerator.getAllBonds().forEach(molecule::addBond);
    }

    NOAMMolecule getMolecule() {
        return molecule;
    }

    void normalizeBonds() {
        GeneratorUtils.getAverageBondLength(molecule).ifPresent(averageBondLength -> GeneratorUtils.getAllAtoms(molecule)
            .forEach(atom -> GeneratorUtils.normalize(atom, averageBondLength)));
    }

    /**
     * i is a 0-based position in the group's atom records; a position past the end throws
     * IndexOutOfBoundsException, which NOAMMarkushGenerator catches.
     */
    NOAMAtom getAtom(int i) {
        return atomGenerator.getAtom(groupInfo.getAtomInfos().get(i));
    }
}
