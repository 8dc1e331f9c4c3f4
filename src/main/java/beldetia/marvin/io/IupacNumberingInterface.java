package beldetia.marvin.io;

import beldetia.struc.Molecule;

/**
 * Service interface of the IUPAC atom numbering used by the export modules' numbering option.
 */
public interface IupacNumberingInterface {

    /**
     * Sets the IUPAC numbers of the atoms of a molecule.
     * @param mol the molecule
     * @param keepOld true to keep the numbers already set
     */
    void numberMolecule(Molecule mol, boolean keepOld);
}
