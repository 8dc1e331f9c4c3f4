/*
 * Builds one NOAM molecule from one VMN group by running its own atom generator and then its bond
 * generator, which looks atoms up through that same atom generator. Calls must go initMolecule,
 * then fillMolecule, then the rest, because getAtom and getAtomCount read the group stored by
 * fillMolecule.
 */
package com.beldetia.noam.importers.thomson.vmn.internal.generator;

import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNAtomInformation;
import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNGroupInformation;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.utility.ReferenceIdGenerator;

class NOAMMoleculeGenerator {

    private final NOAMComponentFactory componentFactory;
    private final NOAMAtomGenerator atomGenerator;
    private final NOAMBondGenerator bondGenerator;

    private NOAMMolecule molecule;
    private VMNGroupInformation groupInfo;


    NOAMMoleculeGenerator(final NOAMComponentFactory componentFactory, final ReferenceIdGenerator refIdGenerator) {
        this.componentFactory = componentFactory;
        atomGenerator = new NOAMAtomGenerator(componentFactory, refIdGenerator);
        bondGenerator = new NOAMBondGenerator(componentFactory, refIdGenerator, atomGenerator);
    }


    void initMolecule(final String referenceId) {
        molecule = componentFactory.createEmptyMolecule(referenceId);
        molecule.setName(referenceId);
    }


    void fillMolecule(final VMNGroupInformation groupInfo) {
        this.groupInfo = groupInfo;
        atomGenerator.generateAtoms(groupInfo);
        // Atoms are generated first because bond generation resolves its endpoints through
        // atomGenerator.
        atomGenerator.getAllAtoms().forEach(molecule::addAtom);

        bondGenerator.generateBonds(groupInfo);
        // Attachment-point atoms exist only after bond generation, so they join the molecule here,
        // after the group's own atoms.
        bondGenerator.getAttachmentAtoms().forEach(molecule::addAtom);
        bondGenerator.getAllBonds().forEach(molecule::addBond);
    }


    NOAMMolecule getMolecule() {
        return molecule;
    }


    void normalizeBonds() {
        GeneratorUtils.getAverageBondLength(molecule)
                .ifPresent(averageBondLength ->
                        GeneratorUtils.getAllAtoms(molecule)
                                .forEach(atom -> GeneratorUtils.normalize(atom, averageBondLength)));
    }


    /**
     * The index is 0-based into the group's atom records; an out-of-range index makes the list
     * throw IndexOutOfBoundsException, which NOAMMarkushGenerator.getAtom catches.
     */
    NOAMAtom getAtom(final int i) {
        return atomGenerator.getAtom(groupInfo.getAtomInfos().get(i));
    }


    int getAtomCount() {
        return groupInfo.getAtomInfos().size();
    }

}
