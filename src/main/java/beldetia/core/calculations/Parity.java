package beldetia.core.calculations;

import beldetia.struc.MolBond;
import beldetia.struc.MoleculeGraph;

/**
 * Stereo parities of a molecule: the cis/trans state of its double bonds.
 * Usage: {@link #setMolecule(MoleculeGraph)}, then {@link #getCTStereoforBond(MolBond)}.
 */
public class Parity {

    private MoleculeGraph molecule;

    /** @param m the molecule to examine */
    public void setMolecule(MoleculeGraph m) {
        this.molecule = m;
    }

    /**
     * Returns the cis/trans state of a double bond from its flags or coordinates.
     * @param b a bond of the molecule
     * @return {@link MolBond#CIS}, {@link MolBond#TRANS}, {@link MolBond#CTUNKNOWN}, or 0 for no
     *         stereo double bond
     */
    public int getCTStereoforBond(MolBond b) {
        return molecule.getStereo2(b);
    }
}
