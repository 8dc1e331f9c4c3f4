package beldetia.marvin.alignment;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;

/**
 * Outcome of aligning one molecule onto the reference: the score, the moved structure and the atom
 * mapping that produced it.
 */
@Beta
@PublicApi
public interface MCSAlignmentResult {
    /**
     *
     * @return rmsd of the input molecule superimposed to the reference molecule.
     */
    double rmsd();

    /**
     *
     * @return structure (molecule with structure data) of the rotated molecule superimposed to the
     * reference molecule.
     */
    Molecule rotatedMolecule();

    /**
     *
     * @return atom indexes of the input molecule superimposed to the reference molecule.
     */
    int[] atomMapping();

    /**
     *
     * @return fused molecule of the indexed rotated and the reference molecule
     */
    Molecule rotatedAndReferenceFused();
}
