package beldetia.marvin.modelling.mm;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

/**
 * Dreiding atom classes of a molecule as the alignment code asks for them: here, which nitrogens
 * are amide nitrogens (bonded by single bonds, next to a carbon that bears a double-bonded oxygen
 * or sulfur), whose lone pair is conjugated and which the force field treats as trigonal.
 */
public class Dreiding {

    private Molecule mol;

    /** Creates the typer; {@link #init(Molecule)} gives it a molecule. */
    public Dreiding() {
    }

    /** @param m the molecule to type */
    public void init(Molecule m) {
        mol = m;
    }

    /**
     * @param atom an atom index
     * @return true for an amide nitrogen
     */
    public boolean isAmideNitrogen(int atom) {
        MolAtom n = mol.getAtom(atom);
        if (n.getAtno() != 7 || n.getCharge() != 0) {
            return false;
        }
        for (MolBond b : n.bonds()) {
            if (b.getType() != MolBond.SINGLE) {
                return false;
            }
        }
        for (MolAtom c : n.ligands()) {
            if (c.getAtno() != 6) {
                continue;
            }
            for (MolBond cb : c.bonds()) {
                MolAtom o = cb.getOtherAtom(c);
                if (cb.getType() == MolBond.DOUBLE && (o.getAtno() == 8 || o.getAtno() == 16)) {
                    return true;
                }
            }
        }
        return false;
    }
}
