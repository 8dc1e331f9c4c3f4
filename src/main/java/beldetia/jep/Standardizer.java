package beldetia.jep;

import beldetia.struc.Molecule;

/**
 * Standardizes molecules before they are searched, and tells how the atoms were renumbered.
 */
public interface Standardizer {

    /**
     * @param mol the molecule
     * @return the standardized molecule
     * @throws Exception if standardization fails
     */
    Molecule standardize(Molecule mol) throws Exception;

    /**
     * @return for each atom of the last standardized molecule, the index of its original atom
     */
    int[] getNewToOld();

    /**
     * @return for each original atom, the index of its atom in the last standardized molecule
     */
    int[] getOldToNew();
}
